/*
 * Base class for Robolectric tests that drive the app against a local HTTP stub. Before each test
 * it starts a server, points GlobalProperty.serverIP at it and resets the static customer, update
 * and payment flags so one test's state does not leak into the next; after each test it stops the
 * server. The helpers build activities, read the next started Intent and poll the main looper
 * until an asynchronous response has been applied.
 */
package com.sylera;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sylera.activity.WelcomeActivity;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.UpData;
import com.sylera.stub.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stub server and the customer "test" (id 1) logged in on subject 101, as
 * LoginActivity and CityActivity leave them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back through port(), so no fixed port
        // has to be free.
        server = StubServer.start(0);
        GlobalProperty.serverIP = "http://127.0.0.1:" + server.port() + "/xxb/";
        CustomerInfo.setCustomerId("1");
        CustomerInfo.setUserName("test");
        CustomerInfo.setSubjectId("101");
        CustomerInfo.setSubjectName("行政职业能力测验");
        CustomerInfo.setIsPay_top("0");
        CustomerInfo.setProductFinishLoad(false);
        WelcomeActivity.setUpdata(false);
        UpData.setShow(false);
        PayTask.setPaidForTest(false);
        QuestionBankPay.setLoadPay(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the requests go over real HTTP. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before failing;
        // idling runs callbacks posted to the main thread so responses handled there become
        // visible.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; each call takes one Intent off the queue, so a
        // second call sees the next one.
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The view must exist and be a TextView, otherwise this throws.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
