/*
 * Robolectric test of LocalSettingsActivity. It calls the change listeners of the checknewcontent
 * and bgnotification preferences directly, as a user change would. It then checks the value stored
 * in the default shared preferences file, the summary, and the stop and start of CheckNewService
 * recorded by ShadowActivity.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void intervalIsSavedAndRestartsCheckAndTurningOffStopsIt() {
        LocalSettingsActivity activity = Robolectric.buildActivity(LocalSettingsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        SharedPreferences prefs = activity.getSharedPreferences("cn.ralrotra.client931434_preferences", Context.MODE_PRIVATE);

        Preference interval = activity.findPreference("checknewcontent");
        // The value is in milliseconds, given as a string, and is stored under interval even
        // though the preference key is checknewcontent. 1800000 / 60000 = 30, so the summary reads
        // every, 30, minutes. The service must be stopped and then started again, in that order.
        interval.getOnPreferenceChangeListener().onPreferenceChange(interval, "1800000");
        assertEquals("1800000", prefs.getString("interval", null));
        assertEquals(activity.getString(R.string.every) + "30" + activity.getString(R.string.minutes), interval.getSummary());
        assertEquals(CheckNewService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(CheckNewService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        Preference bgnotification = activity.findPreference("bgnotification");
        // Turning background notification off must store false, show the turnoff summary and stop
        // the service.
        bgnotification.getOnPreferenceChangeListener().onPreferenceChange(bgnotification, false);
        assertFalse(prefs.getBoolean("bgnotification", true));
        assertEquals(activity.getString(R.string.turnoff), bgnotification.getSummary());
        assertEquals(CheckNewService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
    }
}
