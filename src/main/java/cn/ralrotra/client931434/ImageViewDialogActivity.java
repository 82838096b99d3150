/*
 * Shows a full-screen preview of the image whose id arrives as the SourceID extra. It first shows
 * a grayscale copy of the app icon, then the image fetched by Func.setViewImage at a size capped
 * to two thirds of the screen. The enter button opens ImageViewerActivity with the same id and
 * closes this preview, and any touch that reaches the activity closes it as well.
 */
package cn.ralrotra.client931434;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.ralrotra.client931434.api.Func;
import cn.ralrotra.client931434.api.Utility;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

/**
 * 图片预览对话框
 */
public class ImageViewDialogActivity extends Activity {
    private int limitwidth,limitheight;
    private ImageButton enter;
    private ImageView image_dialog;
    private String url;
    private Bitmap graybmp;


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getString(R.string.AnalyticsType).equals("2")) {
            MobileProbe.onCreate(this);
        }
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.imageview_dialog);
        graybmp = Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(
                R.drawable.icon)));
        url = getIntent().getStringExtra("SourceID");
        image_dialog = (ImageView) this.findViewById(R.id.image_dialog);
        enter=(ImageButton) this.findViewById(R.id.enter);
        // Size cap passed to GetImageShowURL; for example, a 1080x1920 display gives 720x1280, and
        // integer division drops any fraction.
        limitwidth =this.getWindowManager().getDefaultDisplay().getWidth() * 2 / 3;
        limitheight =this.getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
        // Placeholder shown until setViewImage replaces it.
        image_dialog.setImageBitmap(graybmp);
        Func.setViewImage(this,image_dialog, Utility.GetImageShowURL(this,url,limitwidth,limitheight));
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               Intent in=new Intent(ImageViewDialogActivity.this,ImageViewerActivity.class);
                in.putExtra("SourceID", url);
                ImageViewDialogActivity.this.startActivity(in);
                finish();
            }
        });

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Same AnalyticsType switch as onPause: 1 starts an NdAnalytics session, 2 notifies
        // MobileProbe, and other values do nothing.
        if (getString(R.string.AnalyticsType).equals("1")) {
            NdAnalytics.onStartSession(this);
        } else if (getString(R.string.AnalyticsType).equals("2")) {
            MobileProbe.onResume(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (getString(R.string.AnalyticsType).equals("1")) {
            NdAnalytics.onStopSession(this);
        } else if (getString(R.string.AnalyticsType).equals("2")) {
            MobileProbe.onPause(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view land here and dismiss the preview.
        finish();
        return super.onTouchEvent(event);
    }

}
