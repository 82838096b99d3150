/*
 * Robolectric tests of the main screen. Launching it is expected to start the home page in
 * HtmlModeActivity and to start CheckNewService; its buttons should open login and settings, and
 * MyApplication.mApp.exit() should finish it. ShadowActivity keeps started activities and services
 * in queues, and each getNext call takes the next entry, so the checks must follow the order of
 * the starts. The second test checks the pressed colour of an ImgTxtButton label.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.ralrotra.client931434.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launchOpensHomePageAndMenuOpensLoginAndSettings() {
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        main activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HtmlModeActivity.class.getName(), home.getComponent().getClassName());
        Model.WebModeInfo info = (Model.WebModeInfo) home.getSerializableExtra("WebModeInfo");
        // The home page is on localhost port 8931, with LoginStr appended empty.
        assertEquals("http://localhost:8931/Default.aspx?&LoginStr=", info.URI);
        assertTrue(info.ShowToolBar);
        // Background notifications are on by default, with PushType "http".
        assertEquals(CheckNewService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.btnlogin).performClick();
        // Login is started for a result, so it is taken from the for-result queue, not from
        // getNextStartedActivity.
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A login opens the home page again, and so does a start with RELOAD.
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(HtmlModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // newIntent delivers the RELOAD Intent to the running activity through onNewIntent instead
        // of creating a new one.
        controller.newIntent(new Intent(activity, main.class).putExtra("RELOAD", true));
        assertEquals(HtmlModeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnsettings).performClick();
        assertEquals(LocalSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // exit() is called on the application, yet it must finish this activity.
        MyApplication.mApp.exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonLabelTakesPressColourWhilePressed() {
        main activity = Robolectric.buildActivity(main.class).setup().get();
        ImgTxtButton button = activity.findViewById(R.id.btnhome);
        // The label inside the button is found by its view tag, mText.
        TextView label = button.findViewWithTag("mText");
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at (5,5) with the same times: the colour must change on ACTION_DOWN
        // and be restored on ACTION_UP.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(activity.getColor(R.color.btncolor_press), label.getCurrentTextColor());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(activity.getColor(R.color.btncolor), label.getCurrentTextColor());
    }
}
