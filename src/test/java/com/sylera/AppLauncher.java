/*
 * Runs the app's first two screens in a plain JVM under Robolectric and reports the outcome on the
 * console. main starts a stub server on a fixed port, or carries on with whatever already listens
 * there, then runs the start test through JUnitCore and exits with 0 or 1. The test builds
 * WelcomeActivity, takes the Intent it launched, builds that activity with it, prints its view
 * tree through dump and draws the window into a PNG file.
 */
package com.sylera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.sylera.activity.WelcomeActivity;
import com.sylera.stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the stub server on the port GlobalProperty
 * points at, then WelcomeActivity as the launcher would; follows the Intent it starts, prints the
 * view tree of that screen and writes a PNG of it. Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        try {
            StubServer.start(8089);
            System.out.println("stub server on http://127.0.0.1:8089/xxb/");
        } catch (BindException e) {
            // The run continues regardless, so the app's requests go to whatever process holds the
            // port.
            System.out.println("port 8089 is taken: using the stub server already there");
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "APP START OK" : "APP START FAILED");
        // Robolectric and the server leave non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity started: " + next.getComponent().getClassName());
        // The next screen is resolved from the Intent's class name, so whichever activity
        // WelcomeActivity starts can be built with its extras intact.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        View decor = activity.getWindow().getDecorView();
        dump(decor, "");

        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode on the class gives
        // draw real pixels to render.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The system property applauncher.png overrides the output path.
        File png = new File(System.getProperty("applauncher.png", "target/app-start.png"));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        String id = "";
        // Only positive ids are looked up; an id without a resource entry name falls back to its
        // number.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        // Children are printed depth-first, each level indented two more spaces than its parent.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
