/*
 * Signs the user in from a username and password form. The button handler trims both fields,
 * ignores the press if either is empty, and runs User.login on a new thread so that the call stays
 * off the UI thread. On success, the login string is kept in URLParam.LoginStr and in the "login"
 * preferences, and the activity finishes with RESULT_OK. Failures post a toast through the
 * handler.
 */
package cn.ralrotra.client931434;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client931434.api.Model;
import cn.ralrotra.client931434.api.URLParam;
import cn.ralrotra.client931434.api.User;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

public class LoginActivity extends Activity {
	/**
	 * Created on the UI thread, so posted runnables run there, where Toast must be shown.
	 */
	private Handler handler = new Handler();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if(this.getString(R.string.AnalyticsType).equals("2")){
			MyApplication.mApp.addActivity(this);
		}
		MyApplication.mApp.addActivity(this);
		setContentView(R.layout.login);
		final EditText username = (EditText) findViewById(R.id.username);
        final EditText password = (EditText) findViewById(R.id.password);
        Button loginBn = (Button) findViewById(R.id.login);

        loginBn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String u=username.getText().toString().trim();
	    		final String p=password.getText().toString().trim();
				// Input that is empty after trimming, including whitespace only, does nothing and
				// shows no message.
				if (u!=null&&p!=null&&!u.equals("")&&!p.equals(""))
	    		{
					new Thread(new Runnable(){
							    		
						public void run() {
										        			
				        	try{
								final Model.LoginStatusInfo logininfo = User.login(LoginActivity.this, u, p);
								if(logininfo.Status.Status){
									URLParam.LoginStr = logininfo.LoginStr;
									SharedPreferences loginf = getSharedPreferences("login", MODE_PRIVATE);
									SharedPreferences.Editor editor = loginf.edit();
									editor.putString("loginstr", logininfo.LoginStr);
									editor.putString("username", u);
									// The username is kept, but the password is stored as an empty
									// string, so the typed password is not saved.
									editor.putString("password", "");
									editor.commit();
									LoginActivity.this.setResult(Activity.RESULT_OK);
									LoginActivity.this.finish();
								}else{
									handler.post(new Runnable(){
										@Override
										public void run() {
											// Shows the reply's ReturnCode in a toast on the UI
											// thread.
											Toast.makeText(LoginActivity.this, logininfo.Status.ReturnCode,Toast.LENGTH_LONG).show();						
										}    							
									});    							
								}
							}
							catch(final Exception e){
								handler.post(new Runnable(){
									@Override
									public void run() {
										// Any exception thrown by the login call or the saving
										// steps is reported with its message.
										Toast.makeText(LoginActivity.this, e.getMessage(),Toast.LENGTH_LONG).show();						
									}
								});					
							}
						
						}
					}).start(); 
	    		}
			}
		});
	}
	/**
	 * Type "1" starts an NdAnalytics session and type "2" resumes MobileProbe; onPause stops or
	 * pauses the same one.
	 */
	@Override
	protected void onResume(){   
		super.onResume();
		if(this.getString(R.string.AnalyticsType).equals("1")){	   
		    NdAnalytics.onStartSession(this);
		}else if(this.getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onResume(this);
		}
	}
    @Override
    protected void onPause() {   
		super.onPause();
		if(this.getString(R.string.AnalyticsType).equals("1")){	   
		    NdAnalytics.onStopSession(this);
		}else if(this.getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onPause(this);
		}
	}

}
