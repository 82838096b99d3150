package cn.ralrotra.client931434;

import android.app.Activity;
import android.app.Application;
import android.webkit.CookieSyncManager;

import cn.ralrotra.client931434.api.URLParam;

import java.util.ArrayList;

/**
 * The application: keeps every registered screen so that exit() can close them all.
 */
public class MyApplication extends Application {

    public static MyApplication mApp;

    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        // Must run before CookieSyncManager.getInstance() is used, which throws until the instance
        // exists.
        CookieSyncManager.createInstance(this);
        // The login saved by LoginActivity applies again after a restart.
        URLParam.LoginStr = getSharedPreferences("login", MODE_PRIVATE).getString("loginstr", "");
    }

    public void addActivity(Activity activity) {
        // Screens stay listed until exit(), even after they finish by themselves.
        activities.add(activity);
    }

    /**
     * Finishes every registered screen.
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after the loop, since changing the list while iterating over it throws.
        activities.clear();
    }
}
