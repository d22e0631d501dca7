/*
 * Covers the path from launch to the hub and the hub's own controls: WelcomeActivity to
 * LoginActivity with a password checked on the server, CityActivity's region list and confirm
 * button, MainActivity's update check, buttons, tabs and drawer, and the back-key dialogs
 * including the rating prompt. Each test sets the static flag or stored counter a branch depends
 * on before starting the screen, then asserts on started Intents, dialogs and toasts.
 */
package com.sylera.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sylera.StubbedApp;
import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.xuexibao.categoryId_1.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Log in, regions, confirm region, hub, hub buttons, leave, rating prompt. */
public class LoginRegionHubTest extends StubbedApp {

    @Test
    public void welcomeOpensLoginWhichChecksThePasswordOnTheServer() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextStarted(start(WelcomeActivity.class)));
        // The customer id is cleared so the later assertion shows the login itself stores id 1.
        CustomerInfo.setCustomerId(null);
        final LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_user_name)).setText("test");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        // A wrong password yields a toast and starts nothing; the right one closes login, opens
        // CityActivity and stores the id and user name.
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(CityActivity.class.getName(), nextStarted(login));
        assertEquals("1", CustomerInfo.getCustomerId());
        assertEquals("test", CustomerInfo.getUserName());
    }

    @Test
    public void regionsListNationalFirstAndTheCheckMarkFollowsTheTap() throws Exception {
        CityActivity city = start(CityActivity.class);
        final ListView list = (ListView) city.findViewById(R.id.lv_city);
        // Three regions are expected, national first; tapping row 2 moves the check mark there and
        // hides it on row 0.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("国家公务员", list.getAdapter().getItem(0));
        assertEquals("北京", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.cityTrue).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.cityTrue).getVisibility());
    }

    @Test
    public void confirmingARegionLoadsSubjectsAndTypesThenOpensTheHub() throws Exception {
        final CityActivity city = start(CityActivity.class);
        final ListView list = (ListView) city.findViewById(R.id.lv_city);
        city.findViewById(R.id.btn_city_ok).performClick();
        // Confirming without a choice shows a dialog, not a toast.
        assertEquals("请先选择城市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The subject id is cleared so the later assertion shows that confirming loads subject 101
        // from the server.
        CustomerInfo.setSubjectId(null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        city.findViewById(R.id.btn_city_ok).performClick();
        waitFor(() -> city.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(city));
        assertEquals("101", CustomerInfo.getSubjectId());
        // Three entries in the question-bank scroll data show the types request had completed when
        // the hub opened.
        assertEquals(3, CustomerInfo.getQuestionBankScrollData().getData().size());

        CityActivity other = start(CityActivity.class);
        other.findViewById(R.id.imageButton_city_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void hubShowsTheSubjectAndChecksForUpdatesOncePerStart() throws Exception {
        // The update flag makes the hub check for a new version and is cleared by that check, so
        // the check runs once per app start.
        WelcomeActivity.setUpdata(true);
        MainActivity main = start(MainActivity.class);
        assertEquals("行政职业能力测验", ((Button) main.findViewById(R.id.img_buy)).getText().toString());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(WelcomeActivity.isUpdata());

        // Clearing the recorded dialogs ensures the next one asserted comes from the second start.
        ShadowAlertDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, starting the hub shows the no-network dialog instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(MainActivity.class);
        assertEquals("操作失败暂无网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void hubButtonsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        // ids and screens are parallel arrays: each button must start the class at the same index.
        int[] ids = {R.id.img_buy, R.id.btn_error, R.id.btn_save, R.id.btn_jl, R.id.btn_book, R.id.btn_view};
        Class<?>[] screens = {MySubjectActivity.class, ErrorRecognitionActivity.class,
                FlagRecognitionActivity.class, ExerciseActivity.class, BookActivity.class, ExamPlanActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }
        main.findViewById(R.id.imageButton_tab).performClick();
        // The tab image button passes onTabSelected 4.
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("onTabSelected", -1));
        int[] tabs = {R.id.btn_zj, R.id.btn_ln, R.id.btn_zujuan, R.id.btn_yt};
        // Tab buttons 0..3 each pass their own index and leave exactly one of the four
        // CompositeActivity static flags set, the one at that index.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(i, next.getIntExtra("onTabSelected", -1));
            boolean[] flags = {CompositeActivity.isSection(), CompositeActivity.isTopic(),
                    CompositeActivity.isScroll(), CompositeActivity.isPay()};
            for (int f = 0; f < flags.length; f++) {
                assertEquals(f == i, flags[f]);
            }
        }
        main.findViewById(R.id.imageButton_menu).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The slide runs on the Scroller's clock, which draw() would advance through computeScroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        // The menu button opens only the left drawer.
        assertTrue(drawer.isDrawerVisible(Gravity.LEFT));
        assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start(MainActivity.class);
        // A full back press shows the leave dialog without finishing; its OK button only dismisses
        // it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲，不再学习一会儿吗？", text(dialog.getWindow().getDecorView(),
                R.id.textview_QuestionBankPay_dialog_reminder_content));
        dialog.findViewById(R.id.button_QuestionBankPay_dialog_OK).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // onKeyDown is called directly to reopen the dialog; its cancel button starts the home
        // screen and finishes the hub.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Button rest = (Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        assertEquals("休息一会", rest.getText().toString());
        rest.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterTwentySessionsAsksForARatingInstead() {
        MainActivity main = start(MainActivity.class);
        // A stored count of 20 turns the back dialog into a rating prompt; either of its buttons
        // resets the count to 0. Encouraging looks for an app market, and with none installed a
        // toast says so and the hub stays open.
        GradeEncourage.saveGradeNumber(main, "20");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button encourage = (Button) dialog.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
        assertEquals("鼓励一下", encourage.getText().toString());
        encourage.performClick();
        assertEquals("0", GradeEncourage.getGradeNumber(main).getProperty("GradeNumber"));
        assertFalse(main.isFinishing());
        assertEquals("您的手机上没有安装应用市场", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A count of 25 also brings the prompt, so it is not tied to exactly 20.
        GradeEncourage.saveGradeNumber(main, "25");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Button later = (Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_QuestionBankPay_dialog_OK);
        assertEquals("以后再说", later.getText().toString());
        later.performClick();
        assertEquals("0", GradeEncourage.getGradeNumber(main).getProperty("GradeNumber"));
    }
}
