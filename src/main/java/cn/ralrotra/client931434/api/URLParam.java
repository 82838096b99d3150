package cn.ralrotra.client931434.api;

import android.content.Context;
import android.net.Uri;

import cn.ralrotra.client931434.R;

/**
 * 服务器地址和请求参数
 */
public class URLParam {
    /**
     * The login string of the signed-in user; empty when nobody is signed in.
     */
    public static String LoginStr = "";

    /**
     * The server's base URL followed by page.
     */
    public static String APIURL(Context context, String page) {
        // page is appended with no separator: "Default.aspx?" gives the base URL followed by
        // "Default.aspx?".
        return context.getString(R.string.APIURL) + page;
    }

    /**
     * The parameters every request carries, beginning with "&".
     */
    public static String Param(Context context) {
        // Encoded so that "&" or "=" in the login string cannot split the query. When signed out
        // this is "&LoginStr=".
        return "&LoginStr=" + Uri.encode(LoginStr == null ? "" : LoginStr);
    }
}
