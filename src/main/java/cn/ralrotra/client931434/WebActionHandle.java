package cn.ralrotra.client931434;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a page's app links ("name:param") into the app's own screens.
 */
public class WebActionHandle {

    public enum WebActionType {
        NONE, IMAGE, ACTIONGROUP, ACTIONITEMS
    }

    public static class WebActionInfo {
        /** True when the link is no app link and the WebView loads it itself. */
        public boolean IsOrgURL = true;
        public WebActionType webActionType = WebActionType.NONE;
        public String PlusParam = "";
    }

    /**
     * Does the action of an app link: "image:<source>" opens the image preview,
     * "actiongroup:<id>" is answered as ACTIONGROUP for the caller, "actionitems:<id>" opens that
     * group's page. Any other URL is left as it is.
     */
    public static WebActionInfo WebLinkAction(Context context, String url) {
        WebActionInfo info = new WebActionInfo();
        // With no colon, name is empty and param is the whole URL, since colon + 1 is 0.
        int colon = url.indexOf(':');
        // Only the name is lower-cased, so "Image:" matches but the parameter keeps its case.
        String name = colon < 0 ? "" : url.substring(0, colon).toLowerCase();
        // Takes the text after the first colon only: "image:a:b" gives "a:b".
        String param = url.substring(colon + 1);
        switch (name) {
            case "image":
                info.webActionType = WebActionType.IMAGE;
                context.startActivity(new Intent(context, ImageViewDialogActivity.class).putExtra("SourceID", param));
                break;
            case "actiongroup":
                info.webActionType = WebActionType.ACTIONGROUP;
                // No screen is opened here; the caller acts on ACTIONGROUP.
                break;
            case "actionitems":
                info.webActionType = WebActionType.ACTIONITEMS;
                context.startActivity(main.PageIntent(context, "ActionItems.aspx?ID=" + param));
                break;
            default:
                return info;
        }
        info.IsOrgURL = false;
        info.PlusParam = param;
        return info;
    }
}
