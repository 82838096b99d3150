/*
 * Plain data holders shared by screens and API calls. WebModeInfo travels inside an Intent, so it
 * is Serializable with a fixed serialVersionUID. LoginStatusInfo nests a StatusInfo that
 * User.login fills from the server's JSON, and every field starts with an empty default instead of
 * null.
 */
package cn.ralrotra.client931434.api;

import java.io.Serializable;

/**
 * 数据模型
 */
public class Model {

    /**
     * How HtmlModeActivity shows a page; passed as the extra "WebModeInfo".
     */
    public static class WebModeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String URI = "";
        public boolean FullScreen = false;
        public boolean FixLanscape = false;
        public boolean FixPortrait = false;
        public boolean ShowToolBar = false;
    }

    /**
     * 操作项
     */
    public static class ActionItem {
    }

    /**
     * 服务器返回的状态
     */
    public static class StatusInfo {
        public boolean Status = false;
        public String ReturnCode = "";
    }

    /**
     * 登录结果
     */
    public static class LoginStatusInfo {
        public StatusInfo Status = new StatusInfo();
        public String LoginStr = "";
    }
}
