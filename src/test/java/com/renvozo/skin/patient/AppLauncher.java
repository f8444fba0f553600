/*
 * Runs the Launch test through JUnit from a plain main method, and inside Robolectric walks the
 * app. It starts StubServers, builds the launcher activity from the package manager's launch
 * intent, then keeps building whatever activity the current screen starts. For each screen, show
 * prints the visible non-empty texts through print and collect, and renders the decor view to a
 * PNG through capture. The screens counter is the state they share: it numbers the file names and
 * caps the walk at six screens.
 */
package com.renvozo.skin.patient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.stub.StubServers;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in servers, lets Robolectric (the host) create
 * AppContext and launch the manifest's launcher activity, then follows the app from screen to
 * screen, printing the texts on each and writing target/screens/NN-Name.png.
 *
 *   mvn -B -q test-compile exec:exec@run-app
 */
public final class AppLauncher {

    /**
     * The exit code is 0 only when the run has no failures, and each failure's stack trace goes to
     * stderr first.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon thread
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix a 360 by 640 dp screen at xhdpi (2x), so the window is laid out at 720 by
     * 1280 pixels; NATIVE graphics makes draw produce real pixels for the pictures.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        /**
         * Counts the screens shown so far; show increments it before using it in the heading and
         * file name, so the first screen is numbered 01.
         */
        private int screens;

        @Test
        public void launch() throws Exception {
            System.out.println("== stand-in servers at " + StubServers.start(0));
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application " + app.getClass().getName());
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = show(intent);
            // The first screen gets up to 20 seconds to start another; each new screen resets the
            // deadline to 8 seconds from then. The loop also stops once six screens have been
            // shown, even with time left.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && screens < 6) {
                // Idling runs main-thread work posted by other threads, such as network callbacks
                // that may start the next activity; the sleep gives those threads time to post.
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                // Each read removes the recorded intent, so every started activity is shown once.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    activity = show(next);
                    end = System.currentTimeMillis() + 8000;
                }
            }
            // Only the most recently shown popup window is considered, and only if it is still
            // showing when the walk ends.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                System.out.println("== popup window");
                print(popup.getContentView());
            }
        }

        private Activity show(Intent intent) throws Exception {
            // The intent must name an explicit component; its class name is loaded and cast so
            // that buildActivity can create it.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible, so the decor
            // view is laid out before it is printed and captured.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("== screen " + (++screens) + ": " + type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            print(root);
            // Example: a third screen of type MainActivity is saved as 03-MainActivity.
            capture(root, String.format("%02d-%s", screens, type.getSimpleName()));
            return activity;
        }

        private static void print(View view) {
            List<String> texts = new ArrayList<>();
            collect(view, texts);
            for (String text : texts) {
                System.out.println("   " + text);
            }
        }

        /**
         * Walks depth-first in child order; a view that is not shown returns at once, so its whole
         * subtree is skipped. Empty texts are dropped and the others are quoted.
         */
        private static void collect(View view, List<String> out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add("\"" + ((TextView) view).getText() + "\"");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        private static void capture(View root, String name) throws Exception {
            // A zero width or height cannot back a bitmap, so such a screen gets no picture
            // instead of an exception.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The white fill comes first, so transparent parts of the window come out white in the
            // PNG.
            bitmap.eraseColor(Color.WHITE);
            root.draw(new Canvas(bitmap));
            // Files go under the basedir system property when it is set, otherwise under the
            // working directory.
            File out = new File(System.getProperty("basedir", "."), "target/screens/" + name + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   (picture: " + out + ")");
        }
    }
}
