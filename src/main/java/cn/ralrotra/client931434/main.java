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
public class main extends Activity {

    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.mApp.addActivity(this);
        setContentView(R.layout.main);
        ImgTxtButton home = (ImgTxtButton) findViewById(R.id.btnhome);
        home.setText(getString(R.string.homepage));
        home.setImgByResource(R.drawable.menu_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
        ImgTxtButton login = (ImgTxtButton) findViewById(R.id.btnlogin);
        login.setText(getString(R.string.login));
        login.setImgByResource(R.drawable.menu_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(main.this, LoginActivity.class), REQUEST_LOGIN);
            }
        });
        ImgTxtButton settings = (ImgTxtButton) findViewById(R.id.btnsettings);
        settings.setText(getString(R.string.settings));
        settings.setImgByResource(R.drawable.menu_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main.this, LocalSettingsActivity.class));
            }
        });
        // Background notifications hold across restarts, with the default the settings screen reads.
        boolean bgnotification = getSharedPreferences("cn.ralrotra.client931434_preferences", 0)
                .getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1"));
        if (bgnotification && getString(R.string.PushType).equals("http")) {
            startService(new Intent(this, CheckNewService.class));
        } else if (bgnotification && getString(R.string.PushType).equals("socket")) {
            startService(new Intent(this, TuisongService.class));
        }
        openHome();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
        webmodeInfo.URI = URLParam.APIURL(context, page) + URLParam.Param(context);
        webmodeInfo.ShowToolBar = true;
        return new Intent(context, HtmlModeActivity.class).putExtra("WebModeInfo", webmodeInfo);
    }
}
