/*
 * Runs a full start under Robolectric with native graphics, so Canvas drawing yields real pixels.
 * Started activities are only recorded, so the test takes the one the launcher screen requested
 * and builds it from that same intent. It then feeds the WebView client a history update and a
 * finished page for the last loaded URL and drains the main looper before the second screenshot.
 */
package cn.ralrotra.client931434;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command's host (README): launches the app by its launcher intent under Robolectric,
 * follows the screen that the start opens, and saves a screenshot of each screen into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() carries the activity through create, start and resume, so main.onCreate has
        // already requested the web screen.
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        screenshot(start, "target/screen-main.png");
        // Robolectric records started activities instead of launching them; this takes the
        // earliest one recorded.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Robolectric's WebView fetches and draws no page; the host reports the load as Android's does.
        WebView web = screen.findViewById(R.id.contentwebview);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Runs the work those callbacks posted to the main thread, so the screen is drawn in its
        // loaded state.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(screen, "target/screen-web.png");
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; the target folder must already exist, or
        // FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + file);
    }
}
