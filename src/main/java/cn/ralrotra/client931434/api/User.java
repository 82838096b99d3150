/*
 * Signs in through Login.ashx by posting the form-encoded credentials and mapping the JSON answer
 * onto a LoginStatusInfo. Status is required, so an answer without it throws JSONException, while
 * ReturnCode and LoginStr fall back to empty strings.
 */
package cn.ralrotra.client931434.api;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * 用户
 */
public class User {

    /**
     * Asks the server to sign the user in. A failed connection throws.
     */
    public static Model.LoginStatusInfo login(Context context, String username, String password) throws Exception {
        String answer = WebIF.GetString(URLParam.APIURL(context, "Login.ashx?") + URLParam.Param(context),
                "UserName=" + Uri.encode(username) + "&Password=" + Uri.encode(password));
        JSONObject json = new JSONObject(answer);
        Model.LoginStatusInfo info = new Model.LoginStatusInfo();
        info.Status.Status = json.getBoolean("Status");
        info.Status.ReturnCode = json.optString("ReturnCode");
        info.LoginStr = json.optString("LoginStr");
        return info;
    }
}
