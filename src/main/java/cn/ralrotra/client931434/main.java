/*
 * Acts as the launcher screen. On creation it registers with MyApplication so exit() can finish
 * it, wires the three menu buttons, starts the background service that PushType selects, and
 * starts the web screen with the home page on top of itself. The home page opens again from the
 * home button, from a successful login result, or from a new intent that carries RELOAD.
 * PageIntent builds the Intent with which every server page is opened.
 */
package cn.ralrotra.client931434;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralrotra.client931434.api.Model;
import cn.ralrotra.client931434.api.URLParam;
import cn.ralrotra.push.TuisongService;

/**
 * The start: opens the home page in the web screen, and shows the menu of home page, login and
 * settings behind it.
 */
public class main extends Activity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to tell a login result apart.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mApp.addActivity(this);
        setContentView(R.layout.main);
        menuButton(R.id.btnhome, R.string.homepage, R.drawable.menu_home);
        menuButton(R.id.btnlogin, R.string.login, R.drawable.menu_login);
        menuButton(R.id.btnsettings, R.string.settings, R.drawable.menu_settings);
        // Background notifications hold across restarts, with the default the settings screen reads.
        boolean bgnotification = getSharedPreferences("cn.ralrotra.client931434_preferences", MODE_PRIVATE)
                .getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1"));
        // Only PushType http or socket starts a service; any other value, or bgnotification false,
        // starts none. Each service keeps its existing scheduler or socket on a repeated start, so
        // creating this screen again starts no second checker.
        if (bgnotification && getString(R.string.PushType).equals("http")) {
            startService(new Intent(this, CheckNewService.class));
        } else if (bgnotification && getString(R.string.PushType).equals("socket")) {
            startService(new Intent(this, TuisongService.class));
        }
        openHome();
    }

    private void menuButton(int id, int text, int icon) {
        ImgTxtButton button = (ImgTxtButton) findViewById(id);
        button.setText(getString(text));
        button.setImgByResource(icon);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnhome) {
            openHome();
        } else if (v.getId() == R.id.btnlogin) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else if (v.getId() == R.id.btnsettings) {
            startActivity(new Intent(this, LocalSettingsActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent with RELOAD true reopens the home page; any other intent delivered here
        // changes nothing.
        if (intent.getBooleanExtra("RELOAD", false)) {
            openHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login the home page opens again with the new login string.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            openHome();
        }
    }

    private void openHome() {
        startActivity(PageIntent(this, "Default.aspx?"));
    }

    /**
     * Opens the server's page in the web screen, with the floating tool.
     */
    public static Intent PageIntent(Context context, String page) {
        Model.WebModeInfo webmodeInfo = new Model.WebModeInfo();
        // The login string is read now, so an Intent made before a login keeps the old one.
        // Example: page Default.aspx? with nobody logged in gives the base URL followed by
        // Default.aspx?&LoginStr=.
        webmodeInfo.URI = URLParam.APIURL(context, page) + URLParam.Param(context);
        webmodeInfo.ShowToolBar = true;
        return new Intent(context, HtmlModeActivity.class).putExtra("WebModeInfo", webmodeInfo);
    }
}
