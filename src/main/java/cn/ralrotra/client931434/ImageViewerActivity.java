/*
 * Shows one remote image in a WebView, with a bottom bar of icon buttons to go back, save the
 * image, or return to the main screen. onCreate reads the image identifier from the intent's
 * "SourceID" extra and builds the bar. It then loads an HTML page from getHtml whose img tag
 * points at the image service. The save button starts a LoadImage task that fetches the same
 * service URL on a background thread and reports the saved path, or an error, in a toast. onResume
 * and onPause start and stop the analytics session chosen by the AnalyticsType string.
 */
package cn.ralrotra.client931434;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ralrotra.client931434.api.Func;
import cn.ralrotra.client931434.api.URLParam;
import cn.ralrotra.client931434.api.WebIF;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewerActivity extends Activity{
	
	private int id = 0;
	private Bitmap bitmapOrg;	
	private float scaleWidth = 1;
	private float scaleHeight = 1;
    private Handler mHandler = new Handler();
	/**
	 * Identifier from the "SourceID" extra, used both for the displayed page and for the save
	 * task.
	 */
	private String imgUrl;
    private int displayWidth;
    private int displayHeight;
    private WebView webimgcontent;
	/**
	 * Backing rows for the bottom bar, one map per button holding an "ItemImage" bitmap and an
	 * empty "ItemText"; the list order is the click position seen in onItemClick.
	 */
	ArrayList<HashMap<String,Object>> btnImageItem = new  ArrayList<HashMap<String,Object>>();
	GridView gridview;
    private LinearLayout layout1;
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
		// AnalyticsType "2" selects the MobileProbe SDK, which also takes the create callback;
		// type "1" only hooks resume and pause.
		if(this.getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onCreate(this);
		}
		MyApplication.mApp.addActivity(this);
		setContentView(R.layout.imageview);
		this.setTitle(R.string.showpic);
      	// The starting intent must carry extras, because getExtras returns null otherwise and the
      	// next line would throw.
      	Bundle mBundle = getIntent().getExtras();
		imgUrl = mBundle.getString("SourceID"); 
		
		webimgcontent= (WebView)findViewById(R.id.webimagecontent);

    	gridview = (GridView)findViewById(R.id.BottomBar);
    	gridview.setNumColumns(5);
    	gridview.setColumnWidth(40);
    	
    	btnImageItem.clear();
    		
        // Five buttons are added in the order back, browser back, save, browser forward, home,
        // which gives click positions 0 to 4.
        HashMap<String, Object> map = new HashMap<String, Object>();
        btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
		map.put("ItemText","");	
	
        map = new HashMap<String, Object>();
        btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_browserback)).getBitmap());
		map.put("ItemText","");
	
        map = new HashMap<String, Object>();
        btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_save)).getBitmap());
		map.put("ItemText","");
	
        map = new HashMap<String, Object>();
        btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_browserforward)).getBitmap());
		map.put("ItemText","");
	
        map = new HashMap<String, Object>();
        btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_home)).getBitmap());
		map.put("ItemText","");
		
        SimpleAdapter saImageItems = new SimpleAdapter(this, 
                btnImageItem,
                R.layout.bottom_griditem_img,
                new String[] {"ItemImage","ItemText"}, 
                        new int[] {R.id.ItemImage,R.id.ItemText});
        gridview.setAdapter(saImageItems);
        gridview.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){

			@Override
			public void onChildViewAdded(View parent, View child) {
				// the second and fourth buttons are hidden
				if(gridview.getChildCount()==5)
				{
					gridview.getChildAt(1).setVisibility(View.GONE);
					gridview.getChildAt(3).setVisibility(View.GONE);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
        });
        //添加GridView项目的监听器，用于处理用户按下按钮的相应操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
            @Override 
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)        
            {        	
            	// Positions 1 and 3 are the hidden browser buttons and do nothing; 2 saves the
            	// image, and 4 brings the main activity forward.
            	if(position==0)
            	{
            		finish();
            	}
               	else if(position==1)
            	{
            	}
               	else if(position==2)
            	{
                	new LoadImage(ImageViewerActivity.this,imgUrl).execute();
            	}
               	else if(position==3)
            	{
           	}
               	else if(position==4)
            	{
        	        Intent intent = new Intent(ImageViewerActivity.this, main.class);
        	        // REORDER_TO_FRONT moves an existing main activity to the top instead of
        	        // creating a second one.
        	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	        startActivity(intent);
            	}
            }  
        }); 
        
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels-100;
        
        webimgcontent.setWebChromeClient(new WebChromeClient() {
              public void onProgressChanged(WebView view, int progress) {
              // WebView reports progress from 0 to 100, while the window progress bar spans 0 to
              // 10000, so 50 percent becomes 5000.
              setProgress(progress * 100);
              }
            });
        webimgcontent.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        	        String description, String failingUrl) {
        	    	Toast.makeText(ImageViewerActivity.this, ImageViewerActivity.this.getString(R.string.wrong)+": "+description, Toast.LENGTH_LONG).show();
        	    }
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		// Hides the header view once a page load has finished.
        		findViewById(R.id.listHeader).setVisibility(View.GONE);
        	}
        });
        webimgcontent.getSettings().setLoadsImagesAutomatically(true);
        webimgcontent.getSettings().setJavaScriptEnabled(true);
        webimgcontent.getSettings().setBuiltInZoomControls(true);
        // The base URL is empty; the image source in the HTML is absolute, so nothing is resolved
        // against the base.
        webimgcontent.loadDataWithBaseURL("", getHtml(imgUrl), "text/html","utf-8","");
		
    }
	/**
	 * Starts the NdAnalytics session for type "1" or resumes MobileProbe for type "2"; onPause
	 * mirrors this, so each resume is paired with a pause.
	 */
	@Override
    protected void onResume() {   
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
    /**
     * Builds the page. The "txtSize" preference in "htmlshow" picks the body font size, and the
     * body holds one img tag pointing at the image service, with the identifier and the URLParam
     * query appended. Example: a stored TextAppearance_Medium gives font-size:large, while Small,
     * a missing value or any unknown value gives medium.
     */
    private String getHtml(String url)
    {
    	
        String size = "";
     	int style = getSharedPreferences("htmlshow", MODE_PRIVATE).getInt("txtSize", android.R.style.TextAppearance_Small);
    	switch(style)
    	{
    		case android.R.style.TextAppearance_Large:
    			size = "x-large";
    			break;
    		case android.R.style.TextAppearance_Medium:
    			size = "large";
    			break;
    		case android.R.style.TextAppearance_Small:
    			size = "medium";
    			break;
    		default:
    			size = "medium";
    			break;
    	}
		// htmlEncode escapes the whole URL for the attribute, so each & becomes &amp; and the
		// browser decodes it back to the same request URL that LoadImage downloads.
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body style=\"font-size:"+size+"\"><img src=\""+TextUtils.htmlEncode("http://apiimg.imagehost.example/utility/ImageShow.ashx?ShowOrg=1&U="+url+URLParam.Param(this))+"\" /></body></html>";
    }
	/**
	 * small and big step the WebView's zoom out or in by one level, alongside the built-in zoom
	 * controls enabled in onCreate.
	 */
	private void small()
	{
		webimgcontent.zoomOut(); 	
	}

	private void big()
	{
		webimgcontent.zoomIn();
	}
	
	/**
	 * Saves the full-size image to a file named after the MD5 hex of the identifier and reports
	 * the outcome with toasts.
	 */
	public static class LoadImage extends AsyncTask<Object,Object,Object>{			
			
		private String imgUrl;
		private Context context;
		private boolean success = false;
		private String newfilename;
		private String filename;
		
		
		/**
		 * 类的构造函数
		 * @param imgUrl 要保存的图片的网址
		 * @param context Context
		 */
		public LoadImage(Context context, String imgUrl){
			this.context = context;
			this.imgUrl = imgUrl;
			this.filename = "/sdcard/Downlaods/"+Func.EncodeMD5Hex(imgUrl);
			// A Toast needs a looper thread, so the task must be constructed on the UI thread, as
			// the save button does.
			Toast.makeText(context, context.getString(R.string.ready2save), Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {

			try {
				// Uses the same service URL as getHtml, without HTML escaping; newfilename is the
				// path the download call returns, which is shown to the user on success.
				newfilename= WebIF.DownloadImageToFile(this.context, "http://apiimg.imagehost.example/utility/ImageShow.ashx?ShowOrg=1&U="+this.imgUrl+URLParam.Param(this.context), this.filename);
				// Success is set only when DownloadImageToFile returns without throwing; any
				// exception leaves it false and the error message is shown.
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}
		protected void onPostExecute(Object result) {
			// Reads the success field rather than result; both hold the same value once
			// doInBackground has returned.
			if(success)
				Toast.makeText(context, context.getString(R.string.messagestring3)+"："+newfilename, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, context.getString(R.string.wrong), Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
	}	
}
