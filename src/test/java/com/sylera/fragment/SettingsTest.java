/*
 * Drives the About, book list and settings tab screens under Robolectric: each test starts an
 * activity through the shared start helper, clicks views by id, and checks what was shown, stored
 * or launched. The settings tests open CompositeActivity on its settings tab through settings().
 * Shadows stand in for the device: connectivity, the package manager, external storage, toasts and
 * dialogs are set or read through them. The update check goes to the stub server, so that test
 * waits for its answer instead of asserting at once.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sylera.StubbedApp;
import com.sylera.activity.*;
import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.sylera.wheelview.WheelView;
import com.xuexibao.categoryId_1.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** About, books, and the settings tab. */
public class SettingsTest extends StubbedApp {

    /**
     * Puts onTabSelected=4 on the launch intent, the tab these tests expect to hold the settings
     * rows; each call starts a fresh activity.
     */
    private static CompositeActivity settings() {
        return start(CompositeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CompositeActivity.class).putExtra("onTabSelected", 4));
    }

    @Test
    public void aboutShowsTheManifestVersionAndBooksListTenLocalRows() {
        AboutUsActivity about = start(AboutUsActivity.class);
        // The label uses a full-width colon after Version, so an ASCII colon would not match.
        assertEquals("Version：1.0", text(about.findViewById(android.R.id.content), R.id.tv_versionName));
        about.findViewById(R.id.imageButton_aboutus_back).performClick();
        assertTrue(about.isFinishing());

        BookActivity books = start(BookActivity.class);
        ListView list = (ListView) books.findViewById(R.id.book_list);
        assertEquals(10, list.getAdapter().getCount());
        // A null convertView makes the adapter build a new row, so the checks don't depend on the
        // list having been laid out.
        View last = list.getAdapter().getView(9, null, list);
        assertEquals("11", text(last, R.id.bookcount));
        assertEquals("（章节练习。。。aaaaaaaaaaaaaaaaaaaaaaaaaa）第一季9", text(last, R.id.book_name));
        assertEquals("2", text(list.getAdapter().getView(0, null, list), R.id.bookcount));
        books.findViewById(R.id.img_show_book_back).performClick();
        assertTrue(books.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndTheNetworkOnesNeedANetwork() {
        CompositeActivity settings = settings();
        assertSame(settings, CompositeActivity.instance);
        // rows and screens are parallel: clicking rows[i] must start screens[i], compared by class
        // name.
        int[] rows = {R.id.layout_user_info, R.id.jd_relativeLayout, R.id.layout_change_password, R.id.layout_feedback};
        Class<?>[] screens = {UserInfosActivity.class, LearnAnalyzeActivity.class, UserAlterActivity.class,
                FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(settings));
        }
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; only the two rows expected to
        // need the network are clicked again.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int row : new int[] {R.id.layout_user_info, R.id.jd_relativeLayout}) {
            // Reset on each pass so the message read below comes from this click's dialog and not
            // the previous one.
            ShadowAlertDialog.reset();
            settings.findViewById(row).performClick();
            assertNull(nextStarted(settings));
            assertEquals("操作失败暂无网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    /**
     * Builds a single-pointer event at x 50, with down time and event time both set to now and no
     * meta state.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void theWheelPicksTheQuestionsPerDrillAndOkStoresIt() {
        CompositeActivity settings = settings();
        // Clearing the stored count first lets the check after cancel show that cancel writes
        // nothing.
        CustomerInfo.setSectionNumber(null);
        settings.findViewById(R.id.layout_setting_number).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.year);
        // The wheel opens on item 1, and OK without moving stores "50"; item 2 stores "100".
        assertEquals(1, wheel.getCurrentItem());
        dialog.findViewById(R.id.ll_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(CustomerInfo.getSectionNumber());
        settings.findViewById(R.id.layout_setting_number).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        assertEquals("50", CustomerInfo.getSectionNumber());

        settings.findViewById(R.id.layout_setting_number).performClick();
        dialog = ShadowAlertDialog.getLatestDialog();
        wheel = (WheelView) dialog.findViewById(R.id.year);
        // One wheel item is taken as 40dp in pixels; at density 1.0 this is 40, so the drag runs
        // from y 300 up to 218, two items plus 2px.
        int item = Math.round(40 * settings.getResources().getDisplayMetrics().density);
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2 * item - 2);
        touch(wheel, MotionEvent.ACTION_UP, 300 - 2 * item - 2);
        // three entries, one per count, so the wheel stops at the last
        assertEquals(2, wheel.getCurrentItem());
        dialog.findViewById(R.id.ll_ok).performClick();
        assertEquals("100", CustomerInfo.getSectionNumber());
    }

    @Test
    public void rateOpensTheStorePageOrSaysThereIsNone() {
        CompositeActivity settings = settings();
        // No app answers the market intent yet, so the row shows a toast and starts nothing.
        settings.findViewById(R.id.layout_grade).performClick();
        assertEquals("您的手机上没有安装应用市场", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(settings));

        Intent market = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=com.xuexibao.categoryId_1"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Registering a resolver for the market intent makes a store appear installed; GradeDialog
        // is then called directly and only the started intent's data URI is compared.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, store);
        GradeEncourage.GradeDialog(settings);
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void clearingTheCacheDeletesTheFolderWithItsFiles() throws Exception {
        CompositeActivity settings = settings();
        // With storage removed the cleaner stops at the SD card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settings.findViewById(R.id.layout_cache_cleaner).performClick();
        assertEquals("请检查你的SdDcard！", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder doesn't exist yet, so the next click reports there is no cache.
        File folder = new File(Environment.getExternalStorageDirectory(), "QMEducation");
        settings.findViewById(R.id.layout_cache_cleaner).performClick();
        assertEquals("还没有缓存哟！", ShadowToast.getTextOfLatestToast());

        // A nested folder holding a file, plus a top-level file, make the final exists check prove
        // the whole tree was deleted.
        assertTrue(new File(folder, "images").mkdirs());
        assertTrue(new File(folder, "images/a.png").createNewFile());
        assertTrue(new File(folder, "b.txt").createNewFile());
        settings.findViewById(R.id.layout_cache_cleaner).performClick();
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
    }

    @Test
    public void updateCheckOffersANewerVersionAndOtherwiseSaysItIsTheNewest() throws Exception {
        final CompositeActivity settings = settings();
        settings.findViewById(R.id.layout_version_updating).performClick();
        // The check answers asynchronously from the stub server, so this polls until a dialog
        // exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the positive button posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        // With the installed versionCode raised to 2 the test expects the server's version to
        // count as not newer, so only the toast shows.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
        settings.findViewById(R.id.layout_version_updating).performClick();
        waitForToast("当前已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logOutAsksThenOpensLogin() {
        CompositeActivity settings = settings();
        settings.findViewById(R.id.layout_back).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // The dialog text is read from its decor view, which text() searches for the id.
        assertEquals("亲,确定要退出登录吗？", text(dialog.getWindow().getDecorView(),
                R.id.textview_QuestionBankPay_dialog_reminder_content));
        dialog.findViewById(R.id.button_QuestionBankPay_dialog_Cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog: the activity keeps running and nothing is started.
        assertFalse(settings.isFinishing());
        assertNull(nextStarted(settings));

        settings.findViewById(R.id.layout_back).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
        // OK both opens the login screen and finishes settings.
        assertEquals(LoginActivity.class.getName(), nextStarted(settings));
        assertTrue(settings.isFinishing());
    }
}
