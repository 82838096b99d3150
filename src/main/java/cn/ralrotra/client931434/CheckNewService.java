/*
 * Runs background checks for new server content on a single scheduled thread that the first
 * onStartCommand creates and onDestroy stops. Each check reads its hours window and lastID from
 * the app's default preferences and calls CheckNew.ashx with the login parameters. It posts a
 * notification only for an ID larger than the stored one, then stores that ID so the same item is
 * not notified twice.
 */
package cn.ralrotra.client931434;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;

import cn.ralrotra.client931434.api.Func;
import cn.ralrotra.client931434.api.LogPrint;
import cn.ralrotra.client931434.api.URLParam;
import cn.ralrotra.client931434.api.WebIF;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Checks the server for new content at once and then every "interval" ms, within the start and
 * end hours, and notifies of content newer than the last one seen (PushType "http").
 */
public class CheckNewService extends Service {

    /**
     * Null until the first start command; once set, later start commands schedule nothing new.
     */
    private ScheduledExecutorService checker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (checker == null) {
            // Read only when the scheduler is made, so a changed value applies after the service
            // is destroyed and started again. Preferences keep it as a string; the default 7200000
            // ms is two hours.
            long interval = Long.parseLong(getPrefs().getString("interval", "7200000"));
            checker = Executors.newSingleThreadScheduledExecutor();
            // Initial delay 0 runs the first check at once; with a fixed delay each wait counts
            // from the end of the previous check, so slow requests never overlap.
            checker.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkNew();
                }
            }, 0, interval, TimeUnit.MILLISECONDS);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (checker != null) {
            checker.shutdownNow();
        }
        super.onDestroy();
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE);
    }

    /**
     * One check: within the hours, asks the server for the newest content after lastID and
     * notifies of it.
     */
    void checkNew() {
        SharedPreferences prefs = getPrefs();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // With the defaults 7 and 20, checks run from 07:00 through 19:59; at hour 20 the check
        // returns before any request.
        if (hour < Integer.parseInt(prefs.getString("starttime", "7"))
                || hour >= Integer.parseInt(prefs.getString("endtime", "20"))) {
            return;
        }
        String lastid = prefs.getString("lastID", "0");
        try {
            JSONObject item = new JSONObject(WebIF.GetString(URLParam.APIURL(this,
                    "CheckNew.ashx?LastID=" + lastid) + URLParam.Param(this), null));
            // A missing ID falls back to lastid, which is not larger, so nothing is notified.
            // Example: lastID 41 and ID 42 notifies and stores 42; ID 41 or 40 returns.
            String id = item.optString("ID", lastid);
            if (Long.parseLong(id) <= Long.parseLong(lastid)) {
                return;
            }
            Func.ShowNotification(this, 1, item.optString("Title"), main.PageIntent(this, item.optString("URL")));
            if (prefs.getBoolean("vibrate", true)) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
            }
            // Stored only after notifying, so a failed request leaves lastID as it was and the
            // next check asks again.
            prefs.edit().putString("lastID", id).commit();
        } catch (Exception e) {
            // Logging instead of throwing keeps the scheduled task alive, because an exception
            // escaping run() cancels all later runs.
            LogPrint.d("ZhuiDebug", "CheckNew: " + e);
        }
    }
}
