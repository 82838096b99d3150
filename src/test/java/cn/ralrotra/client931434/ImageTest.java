/*
 * Robolectric tests, with native graphics, of the image preview dialog and the full image viewer.
 * Each test builds its activity from an Intent made by source(), which carries the image name
 * under SourceID. Because images and toasts arrive from background work, the tests poll with
 * Wait.until on the main looper. They then check views, toasts, saved files and the next started
 * activity. The preview test covers the grey placeholder, closing on touch, the scaled image and
 * the hand-off to the viewer. The viewer test covers the page it loads, saving the original and
 * going home.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.ralrotra.client931434.api.Func;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    /**
     * Builds the launching Intent for the given activity class with the image name under the
     * SourceID extra; the preview test expects the viewer Intent to carry the same key.
     */
    private Intent source(Class<?> screen, String source) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("SourceID", source);
    }

    @Test
    public void previewShowsGreyIconThenScaledImageAndEnterOpensViewer() {
        // A source the host lacks leaves the grey app icon in place.
        ImageViewDialogActivity missing = Robolectric.buildActivity(ImageViewDialogActivity.class,
                source(ImageViewDialogActivity.class, "missing.png")).setup().get();
        ImageView grey = missing.findViewById(R.id.image_dialog);
        Bitmap placeholder = ((BitmapDrawable) grey.getDrawable()).getBitmap();
        // Samples the centre pixel. Any visible pixel whose red, green and blue are equal counts
        // as grey, so the check passes whatever shade the placeholder uses.
        int pixel = placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2);
        assertTrue(Color.alpha(pixel) > 0);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        // A touch closes the preview.
        missing.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(missing.isFinishing());

        ImageViewDialogActivity activity = Robolectric.buildActivity(ImageViewDialogActivity.class,
                source(ImageViewDialogActivity.class, "photo.png")).setup().get();
        ImageView image = activity.findViewById(R.id.image_dialog);
        // The host scales the 400×300 image to fit two thirds of the display.
        int limit = activity.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        // The bitmap is replaced in the background, so the width is polled rather than asserted at
        // once; the placeholder is also a BitmapDrawable, so the cast holds before the image
        // arrives.
        Wait.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == limit);

        activity.findViewById(R.id.enter).performClick();
        // getNextStartedActivity consumes the recorded Intent, so each call returns the next start
        // in order.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("photo.png", viewer.getStringExtra("SourceID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewerShowsOriginalSavesItAndGoesHome() throws Exception {
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                source(ImageViewerActivity.class, "photo.png")).setup().get();
        // The viewer shows the image in a WebView, so the test reads the HTML last passed to
        // loadDataWithBaseURL.
        String page = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webimagecontent))
                .getLastLoadDataWithBaseURL().data;
        // The expected src asks for ShowOrg=1 with the source as U and an empty LoginStr, and its
        // ampersands are HTML-escaped as &amp;.
        assertTrue(page.contains("src=\"http://apiimg.imagehost.example/utility/ImageShow.ashx?ShowOrg=1&amp;U=photo.png&amp;LoginStr=\""));

        // The saved name is the MD5 hex of the source under /sdcard/Downlaods. Deleting it first
        // keeps a file from an earlier run from passing the size check.
        File saved = new File("/sdcard/Downlaods/" + Func.EncodeMD5Hex("photo.png"));
        saved.delete();
        // Grid position 2 is the save action: it first toasts ready2save, then, after the
        // download, messagestring3 joined to the path by a full-width colon.
        activity.gridview.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.ready2save), ShadowToast.getTextOfLatestToast());
        String done = activity.getString(R.string.messagestring3) + "：" + saved.getPath();
        Wait.until(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The sizes match only if the unscaled file from stubs/images was written, not a resized
        // copy.
        assertEquals(java.nio.file.Files.size(new File("stubs/images/photo.png").toPath()), saved.length());
        saved.delete();

        // A source the host lacks saves nothing and tells of the failure.
        File missing = new File("/sdcard/Downlaods/" + Func.EncodeMD5Hex("missing.png"));
        // execute().get() waits for the task's result on this thread, so only the toast remains to
        // be drained from the looper.
        new ImageViewerActivity.LoadImage(activity, "missing.png").execute().get();
        Wait.until(() -> activity.getString(R.string.wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missing.exists());

        // Grid position 4 goes home. Comparing getFlags with assertEquals requires
        // FLAG_ACTIVITY_REORDER_TO_FRONT and no other flag.
        activity.gridview.performItemClick(null, 4, 4);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(main.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
    }
}
