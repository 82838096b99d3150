package cn.ralrotra.client931434.api;

import android.content.Context;

/**
 * 工具
 */
public class Utility {
    /**
     * The image host's address of source scaled to fit maxWidth × maxHeight.
     */
    public static String GetImageShowURL(Context context, String source, int maxWidth, int maxHeight) {
        // Sizes go as whole numbers: 200 by 300 gives "W=200&H=300".
        return "http://apiimg.imagehost.example/utility/ImageShow.ashx?W=" + maxWidth + "&H=" + maxHeight
                + "&U=" + source + URLParam.Param(context);
    }
}
