/*
 * Binds list rows like the platform SimpleAdapter, but installs a ViewBinder that draws Bitmap
 * values into ImageViews.
 */
package cn.ralrotra.client931434;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * android.widget.SimpleAdapter that also shows a Bitmap value in an ImageView; a null value shows
 * nothing.
 */
public class SimpleAdapter extends android.widget.SimpleAdapter {

    public SimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to) {
        super(context, data, resource, from, to);
        setViewBinder(new ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning true tells the base adapter this view is bound; false leaves every
                // other pair, such as a String for a TextView, to the default binding.
                if (view instanceof ImageView && (data == null || data instanceof Bitmap)) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
    }
}
