/*
 * Robolectric tests of two notification services. CheckNewService asks for content newer than the
 * stored lastID and notifies only within the start and end hours in the default preferences.
 * TuisongService notifies each pushed message. Both tests read the shadow NotificationManager held
 * in the notifications field, polling with Wait.until because the answers arrive from background
 * work.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;

import cn.ralrotra.client931434.api.Model;
import cn.ralrotra.push.TuisongService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Reads the body text a notification was built with, from its extras.
     */
    private String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void checkNotifiesNewContentOnceWithinHours() {
        SharedPreferences prefs = context.getSharedPreferences("cn.ralrotra.client931434_preferences", Context.MODE_PRIVATE);
        // Hours 0 to 24 cover the whole day, so the first check does not depend on when the test
        // runs.
        prefs.edit().putString("starttime", "0").putString("endtime", "24").commit();
        // startCommand with flags 0 and start id 1 triggers the first check.
        ServiceController<CheckNewService> controller = Robolectric.buildService(CheckNewService.class).create().startCommand(0, 1);
        Wait.until(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("本周热点图片", text(notification));
        // The Intent saved in the notification's PendingIntent must carry a WebModeInfo for
        // Content.aspx with the item's ID, 2.
        Intent page = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://localhost:8931/Content.aspx?ID=2&LoginStr=",
                ((Model.WebModeInfo) page.getSerializableExtra("WebModeInfo")).URI);
        // lastID is stored separately from the notification, so it is waited for on its own; it
        // must become the notified item's ID.
        Wait.until(() -> "2".equals(prefs.getString("lastID", "0")));
        // The notification must also vibrate for 500 ms.
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        controller.destroy();

        // Nothing newer than lastID, then new content outside the hours: no more notifications.
        CheckNewService service = Robolectric.setupService(CheckNewService.class);
        // lastID is now 2, so this check finds nothing newer and must not notify.
        service.checkNew();
        // Resetting lastID to 0 makes the item new again, but a start and end hour of 5 leave no
        // window. So nothing is notified and lastID stays 0, as the last assertion checks.
        prefs.edit().putString("lastID", "0").putString("starttime", "5").putString("endtime", "5").commit();
        service.checkNew();
        assertEquals(1, notifications.size());
        assertEquals("0", prefs.getString("lastID", null));
    }

    @Test
    public void pushServiceNotifiesEachMessage() {
        ServiceController<TuisongService> controller = Robolectric.buildService(TuisongService.class).create().startCommand(0, 1);
        // Both pushed messages must produce their own notification, checked by their place in the
        // list.
        Wait.until(() -> notifications.size() == 2);
        List<Notification> all = notifications.getAllNotifications();
        assertEquals("欢迎使用资讯客户端", text(all.get(0)));
        assertEquals("今天有新的图片上传", text(all.get(1)));
        controller.destroy();
    }
}
