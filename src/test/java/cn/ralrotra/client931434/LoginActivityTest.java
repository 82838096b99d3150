/*
 * Robolectric tests of LoginActivity. login() fills the username and password fields and clicks
 * the login button. Because the sign-in answer arrives from background work, each test then polls
 * with Wait.until before checking the result code, the login preferences, URLParam.LoginStr or the
 * toast.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.ralrotra.client931434.api.URLParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns right after the click; the caller waits for the outcome.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void rightLoginStoresLoginStringAndCloses() {
        LoginActivity activity = login("demo", "demo123");
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After a successful login, the private login preferences must hold the username and the
        // same login string as the static URLParam.LoginStr.
        SharedPreferences prefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals("demo", prefs.getString("username", null));
        assertFalse(URLParam.LoginStr.isEmpty());
        assertEquals(URLParam.LoginStr, prefs.getString("loginstr", null));
    }

    @Test
    public void refusedLoginShowsServerMessage() {
        LoginActivity activity = login("demo", "wrong");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must show the server's ReturnCode for a refused account, word for word.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blankFieldsDoNothing() throws Exception {
        LoginActivity activity = login("demo", " ");
        // A space-only password is expected to send nothing. The fixed sleep lets any stray
        // background work finish, and the always-true Wait.until then drains the main looper once
        // so that a late toast would still show.
        Thread.sleep(1000);
        Wait.until(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
