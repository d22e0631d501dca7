/*
 * Checks the hub's side menus and the exam-plan screen against the stub server. Menu rows are
 * clicked one at a time and must start their screen; the offline branch is reached by clearing the
 * shadow ConnectivityManager's active network. The exam-plan test first triggers the prompt for a
 * customer without a region, then sets a region with a direct request and reads the plans back
 * after a recreate.
 */
package com.sylera.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylera.StubbedApp;
import com.sylera.activity.*;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.RequestUrl;
import com.xuexibao.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The hub's left and right menus, and the exam plan. */
public class MenusAndPlanTest extends StubbedApp {

    /**
     * Leaves no active network for the rest of the test, which the screens treat as offline.
     */
    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void leftMenuShowsTheUserAndEachRowOpensItsScreenAndFinishesTheHub() {
        int[] rows = {R.id.tab_relativeLayout, R.id.jhm_relativeLayout, R.id.jd_relativeLayout,
                R.id.yj_relativeLayout, R.id.setting_relativeLayout};
        Class<?>[] screens = {MySubjectActivity.class, BinDingActivity.class, LearnAnalyzeActivity.class,
                FeedbackActivity.class, CompositeActivity.class};
        // Left-menu rows finish the hub, so each row gets a fresh MainActivity, which must also
        // show the user name and a bitmap avatar.
        for (int i = 0; i < rows.length; i++) {
            MainActivity main = start(MainActivity.class);
            assertEquals("test", text(main.getWindow().getDecorView(), R.id.tv_user_name));
            assertTrue(((ImageView) main.findViewById(R.id.cover_user_photo)).getDrawable() instanceof BitmapDrawable);
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
            assertTrue(main.isFinishing());
        }
        MainActivity main = start(MainActivity.class);
        noNetwork();
        // Offline, the learn-analysis row shows the no-network dialog, opens nothing and keeps the
        // hub open.
        main.findViewById(R.id.jd_relativeLayout).performClick();
        assertNull(nextStarted(main));
        assertEquals("操作失败暂无网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(main.isFinishing());
    }

    @Test
    public void rightMenuRowsOpenTheirScreensOnlyWithANetwork() {
        MainActivity main = start(MainActivity.class);
        int[] rows = {R.id.layout_menu_myexercise, R.id.layout_menu_mymistake, R.id.layout_menu_mysign,
                R.id.layout_menu_myanalyze};
        Class<?>[] screens = {ExerciseActivity.class, ErrorRecognitionActivity.class,
                FlagRecognitionActivity.class, LearnAnalyzeActivity.class};
        // Right-menu rows keep the hub open, so one instance serves every row.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }
        noNetwork();
        for (int row : rows) {
            // Clearing the recorded dialogs before each click ensures the asserted dialog comes
            // from that click.
            ShadowAlertDialog.reset();
            main.findViewById(row).performClick();
            assertNull(nextStarted(main));
            assertEquals("操作失败暂无网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void examPlanShowsThePlansOfTheCustomersRegion() throws Exception {
        // Fixing the default zone keeps the formatted dates the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Customer 2 has no region yet, which the screen reports with a toast.
        CustomerInfo.setCustomerId("2");
        start(ExamPlanActivity.class);
        waitForToast("请先选择地区");

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("customerId", "2");
        data.put("cityId", "11");
        // Sets region 11 for customer 2 directly through RequestUrl, without the region screen.
        assertNotNull(RequestUrl.sendData(GlobalProperty.cityUpdate, data, RuntimeEnvironment.getApplication()));
        ActivityController<ExamPlanActivity> controller = Robolectric.buildActivity(ExamPlanActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.listView_examPlan) != null);
        // rotation: the system brings the fragment back through its no-argument constructor
        controller.recreate();
        final ExamPlanActivity plan = controller.get();
        // Two plans are expected for region 11; the first row shows its exam name and its
        // formatted exam and application start dates.
        waitFor(() -> ((ListView) plan.findViewById(R.id.listView_examPlan)).getAdapter().getCount() == 2);
        ListView list = (ListView) plan.findViewById(R.id.listView_examPlan);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("北京市公务员考试", text(row, R.id.textView_examPlan_number));
        assertEquals("考试时间：2026年12月07日", text(row, R.id.textView_examPlan_examStartTime));
        assertEquals("报名时间：2026年11月02日", text(row, R.id.textView_examPlan_applyStartTime));
    }
}
