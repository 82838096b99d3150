/*
 * A PopupWindow built from a context, with no behavior of its own.
 */
package cn.ralrotra.client931434.component.quickaction;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 弹出菜单
 */
public class QuickAction extends PopupWindow {
    public QuickAction(Context context) {
        super(context);
    }
}
