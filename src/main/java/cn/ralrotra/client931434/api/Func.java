/*
 * Shared helpers for the screens and services: a background task that reports a page to
 * NetCallBack.ashx, bitmap conversions, an asynchronous image loader, an MD5 hex digest and
 * notification posting. Network work goes through WebIF on background threads, and its failures
 * are logged through LogPrint rather than thrown. The report address is built with URLParam, so it
 * carries the current login string.
 */
package cn.ralrotra.client931434.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.ralrotra.client931434.R;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 公共方法
 */
public class Func {

    /**
     * Reports a finished page to the server.
     */
    public static class SendNetCallBack extends AsyncTask<Object, Object, Object> {
        private final String reportUrl;

        public SendNetCallBack(Context context, String url, int type) {
            // Built on the calling thread when the task is made, so the login string in effect
            // then is used. Uri.encode keeps the reported URL one parameter: a.aspx?x=1&y=2 is
            // sent as a.aspx%3Fx%3D1%26y%3D2.
            reportUrl = URLParam.APIURL(context, "NetCallBack.ashx?U=" + Uri.encode(url) + "&T=" + type)
                    + URLParam.Param(context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                return WebIF.GetString(reportUrl, null);
            } catch (Exception e) {
                LogPrint.d("ZhuiDebug", "NetCallBack: " + e);
                return null;
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; a drawable without one reports -1, and
        // createBitmap rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable draws at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        Bitmap gray = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its gray level and keeps alpha; the input is left
        // unchanged and a new ARGB_8888 bitmap is returned.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(bmpOriginal, 0, 0, paint);
        return gray;
    }

    /**
     * Loads the image at url off the UI thread and shows it in view; on failure the view keeps
     * what it shows.
     */
    public static void setViewImage(Context context, final ImageView view, final String url) {
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                // Runs on a background thread. The stream is closed even when decoding fails, and
                // decodeStream returns null for data it cannot decode.
                try (InputStream in = WebIF.Open(url, null)) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    LogPrint.d("ZhuiDebug", "setViewImage: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the UI thread, the only thread allowed to touch the view.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    public static String EncodeMD5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits; byte -1, for example,
            // becomes ff, giving 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or charset lookup are rethrown unchecked, so
            // callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts a notification with the app's name as title; a tap starts intent.
     */
    public static void ShowNotification(Context context, int id, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on every call does no harm: creating an existing channel again only
        // updates its name.
        manager.createNotificationChannel(new NotificationChannel("notice",
                context.getString(R.string.messagestring4), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "notice")
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Posting with an id already shown replaces that notification, as CheckNewService does
        // with id 1.
        manager.notify(id, notification);
    }
}
