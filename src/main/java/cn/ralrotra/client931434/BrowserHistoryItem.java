/*
 * Holds one history entry as three public fields, each set once by the constructor: a URL and two
 * flags.
 */
package cn.ralrotra.client931434;

/**
 * 浏览历史项
 */
public class BrowserHistoryItem {
    public String URL;
    public boolean IsPost;
    public boolean CanBack;

    public BrowserHistoryItem(String url, boolean isPost, boolean canBack) {
        URL = url;
        IsPost = isPost;
        CanBack = canBack;
    }
}
