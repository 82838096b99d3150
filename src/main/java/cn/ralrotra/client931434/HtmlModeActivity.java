/*
 * Hosts a single WebView that shows the page named by the WebModeInfo extra, with window mode,
 * orientation and an optional floating toolbar all chosen from that extra in onCreate. Page
 * callbacks fill the historyback stack, and the floating back button, the bottom grid's back cell
 * and the hardware back key read it to decide between going back in the WebView and leaving. Links
 * pass through WebActionHandle before the WebView loads them. Page script can close the activity,
 * reload, or return to main through the zhuievent bridge. onResume and onPause open and close the
 * analytics session selected by the AnalyticsType string.
 */
package cn.ralrotra.client931434;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ralrotra.client931434.api.Func;
import cn.ralrotra.client931434.api.LogPrint;
import cn.ralrotra.client931434.api.Model;
import cn.ralrotra.client931434.api.URLParam;
import cn.ralrotra.client931434.component.quickaction.QuickAction;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * html网页浏览器
 */
@SuppressLint("ClickableViewAccessibility")
public class HtmlModeActivity extends Activity {

    /**
     * WebView
     */
    WebView webView;

    /**
     * 导航ID
     */
    String NavID = "";
    /**
     * 指定重新加载的目录
     */
    String Refresh = "";
    /**
     * 原始的标题
     */
    String OrgTitle = "";
    /**
     * 系统Handle
     */
    Handler mHandler = new Handler();

    // 当前页
    int CurrentPage = 1;

    boolean loading = false;

    /**
     * Every visited URL except server jump links is pushed here, unless it is already on top (a
     * reload, or the page that a back button returned to), and the back buttons and the back key
     * pop the page they leave. A size above 1 means at least one earlier page was recorded.
     */
    Stack<BrowserHistoryItem> historyback = new Stack<BrowserHistoryItem>();

    Stack<BrowserHistoryItem> historyforward = new Stack<BrowserHistoryItem>();

    /**
     * Read from the launching intent in onCreate and read again by the touch, page-finished and
     * resume callbacks, so those callbacks expect it to be set before they run.
     */
    Model.WebModeInfo webmodeInfo;

    AlertDialog dialog;

    ArrayList<Model.ActionItem> WActionItems = new ArrayList<>();

    /**
     * @Fields gridview : 底部菜单
     */
    GridView gridview;

    /**
     * @Fields quickAction : 布局
     */
    QuickAction quickAction;


    /**
     * @Fields btnImageItem : 底部菜单
     */
    ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();


    /**
     * Floating toolbar that holds the goback and menu buttons; the touch handlers swap it with
     * footerList, showing one and hiding the other.
     */
    private RelativeLayout webviewtool;

    private ImageView goback, menu;

    private LinearLayout footerList;

    /**
     * Last raw pointer position during a drag, the raw y where a press on a button began (used to
     * tell taps from drags), and the screen size used to clamp the toolbar while it is dragged.
     */
    private int webviewtool_x, webviewtool_y, scroll_y, screenWidth, screenHeight;

    /**
     * Set only when a press lands on one of the two buttons and cleared on release; ACTION_MOVE
     * drags the toolbar only while it is true.
     */
    private boolean canscroll = false;
    String url, webUrl;


    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 保存Activity到Application
        MyApplication.mApp.addActivity(this);
        if (getString(R.string.AnalyticsType).equals("2")) {
            MobileProbe.onCreate(this);
        }
        // Every later branch reads this object's flags, so the activity expects the WebModeInfo
        // extra to be present.
        webmodeInfo = (Model.WebModeInfo) this.getIntent().getSerializableExtra(
                "WebModeInfo");
        // 设置无标题//true 全屏
        if (webmodeInfo.FullScreen) {
            // Window features must be requested before setContentView below, which is why the
            // full-screen setup comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // 强制非全屏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // 加载中标题
            setTitle(R.string.loadcontent);
        }
        // true 固定为横向
        if (webmodeInfo.FixLanscape) {
            // FixLanscape is checked first, so when both flags are set the landscape lock wins;
            // with neither set the orientation follows the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (webmodeInfo.FixPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //获取传递的 页面地址
        setContentView(R.layout.htmlshow);
        NavID = "";
        // url keeps only the starting address; later pages are tracked in historyback.
        url = webmodeInfo.URI;
        gridview = (GridView) this.findViewById(R.id.BottomBar);
        webviewtool = (RelativeLayout) this.findViewById(R.id.webviewtool);
        footerList = (LinearLayout) this.findViewById(R.id.footerList);
        goback = (ImageView) this.findViewById(R.id.goback);
        menu = (ImageView) this.findViewById(R.id.menu);
        // 浮动按钮拖动时的边界
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //开启浮动按钮
        if (webmodeInfo.ShowToolBar) {
            webviewtool.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventaction = event.getAction();
                    int rawx = (int) event.getRawX();
                    // Raw y is shifted up by a fixed offset before hit-testing against the
                    // buttons, while rawx is used unshifted.
                    int rawy = (int) event.getRawY() - 70;
                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:
                            // Starting point for measuring movement on later ACTION_MOVE events.
                            webviewtool_x = (int) event.getRawX();
                            webviewtool_y = (int) event.getRawY();
                            //赋值
                            if ((rawx >= menu.getX()
                                    && rawx <= menu.getWidth() + menu.getX()
                                    && rawy >= v.getY() && rawy <= menu.getHeight()
                                    + v.getY())
                                    || (rawx >= goback.getX()
                                    && rawx <= goback.getWidth() + goback.getX()
                                    && rawy >= v.getY() && rawy <= goback.getHeight()
                                    + v.getY())) {
                                // Remember where the press began so ACTION_UP can tell a tap from
                                // a drag, and allow dragging only for presses on a button.
                                scroll_y = webviewtool_y;
                                canscroll = true;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            canscroll = false;
                            // Treated as a tap when the vertical distance since the button press
                            // is under 5 px; for example, down at y 300 and up at 303 gives 3.
                            // scroll_y changes only on presses that hit a button, so a release
                            // after any other press compares against an older value.
                            if (Math.abs(scroll_y - (int) event.getRawY()) < 5) {
                                if (rawx >= menu.getX()
                                        && rawx <= menu.getWidth() + menu.getX()
                                        && rawy >= v.getY()
                                        && rawy <= menu.getHeight() + v.getY()) {
                                    // A tap on menu opens the bottom menu and hides the floating
                                    // toolbar; the WebView touch listener reverses this.
                                    if (footerList.getVisibility() != View.VISIBLE) {
                                        footerList.setVisibility(View.VISIBLE);
                                        webviewtool.setVisibility(View.INVISIBLE);
                                    }
                                }
                                if (rawx >= goback.getX()
                                        && rawx <= goback.getWidth() + goback.getX()
                                        && rawy >= v.getY()
                                        && rawy <= goback.getHeight() + v.getY()) {
                                    // A size above 1 means an earlier page is recorded: pop the
                                    // current one and let the WebView step back. Its
                                    // doUpdateVisitedHistory call then finds that page already on
                                    // top and does not push it again. With one entry or none, the
                                    // activity closes.
                                    if (historyback.size() > 1) {
                                        historyback.pop();
                                        webView.goBack();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (canscroll) {
                                // Move the toolbar by the pointer's change since the last event,
                                // then clamp each edge to the screen. Example: screenWidth 1080,
                                // width 100, left 1000 and movedX 50 give r 1100, so r becomes
                                // 1080 and l 980.
                                int movedX = (int) event.getRawX() - webviewtool_x;
                                int movedY = (int) event.getRawY() - webviewtool_y;
                                int l = v.getLeft() + movedX;
                                int t = v.getTop() + movedY;
                                int r = v.getRight() + movedX;
                                int b = v.getBottom() + movedY;

                                if (l < 0) {
                                    l = 0;
                                    r = l + v.getWidth();
                                }
                                if (r > screenWidth) {
                                    r = screenWidth;
                                    l = r - v.getWidth();
                                }
                                if (t < 0) {
                                    t = 0;
                                    b = t + v.getHeight();
                                }
                                if (b > screenHeight) {
                                    b = screenHeight;
                                    t = b - v.getHeight();
                                }

                                v.layout(l, t, r, b);
                                // Reset the reference point so the next move applies only the new
                                // change.
                                webviewtool_x = (int) event.getRawX();
                                webviewtool_y = (int) event.getRawY();
                            }
                            break;
                    }
                    // Returning false lets the view's own touch handling run as well.
                    return false;
                }
            });
            // Five cells: back, forward and refresh icons, then two empty entries whose views are
            // hidden once all five exist.
            gridview.setNumColumns(5);
            gridview.setColumnWidth(40);
            quickAction = new QuickAction(this);
            btnImageItem.clear();
            HashMap<String, Object> map = new HashMap<>();
            btnImageItem.add(map);
            map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.button_icon_browserback)).getBitmap());
            map.put("ItemText", "");
            HashMap<String, Object> map1 = new HashMap<>();
            btnImageItem.add(map1);
            map1.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.button_icon_browserforward)).getBitmap());
            map1.put("ItemText", "");
            HashMap<String, Object> map2 = new HashMap<>();
            btnImageItem.add(map2);
            map2.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(
                    R.drawable.button_icon_refresh)).getBitmap());
            map2.put("ItemText", "");
            HashMap<String, Object> map3 = new HashMap<>();
            btnImageItem.add(map3);
            map3.put("ItemImage", null);
            map3.put("ItemText", "");

            HashMap<String, Object> map4 = new HashMap<>();
            btnImageItem.add(map4);
            map4.put("ItemImage", null);
            map4.put("ItemText", "");
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, btnImageItem,
                    R.layout.bottom_griditem_img, new String[]{"ItemImage",
                    "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});

            gridview.setAdapter(simpleAdapter);

            gridview.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Waits until the fifth child view is attached, then hides cells 3 and 4 so
                    // only the three icons stay visible.
                    if (gridview.getChildCount() == 5) {
                        gridview.getChildAt(3).setVisibility(View.GONE);
                        gridview.getChildAt(4).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Positions follow the order of btnImageItem. Position 0 uses the same stack
                    // rule as the floating back button, while forward and refresh go straight to
                    // the WebView without touching historyback.
                    switch (position) {
                        case 0:
                            if (historyback.size() > 1) {
                                historyback.pop();
                                webView.goBack();
                            } else {
                                finish();
                            }
                            break;
                        case 1:
                            webView.goForward();

                            break;
                        case 2:
                            webView.reload();
                            break;
                        default:
                            break;
                    }

                }

            });
        } else {
            // Without the toolbar, both the floating button and the bottom menu are removed from
            // the layout.
            webviewtool.setVisibility(View.GONE);
            footerList.setVisibility(View.GONE);

        }


        webView = (WebView) findViewById(R.id.contentwebview);
        // True if the host application wants to leverage the JavaScript
        // engine.
        webView.getSettings().setJavaScriptEnabled(true);
        // Enables or disables saving form data in WebView.
        webView.getSettings().setSaveFormData(false);
        // Setting the WebView's save password.
        webView.getSettings().setSavePassword(false);
        // Sets whether the WebView should support zooming using its on-screen
        // zoom
        // controls and gestures.
        webView.getSettings().setSupportZoom(false);
        // Specify the style of the scrollbars.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setDatabaseEnabled(true);
        // 启用支持Dom存储API
        webView.getSettings().setDomStorageEnabled(true);
        // Any touch on the page closes an open bottom menu and brings the floating toolbar back.
        // Down and up also request focus so form fields can take input, and returning false leaves
        // scrolling and clicks to the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (webmodeInfo.ShowToolBar) {
                    if (footerList.getVisibility() == View.VISIBLE) {
                        footerList.setVisibility(View.GONE);
                        webviewtool.setVisibility(View.VISIBLE);
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(final String url, final String head,
                                        final String contentDisposition, final String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView: after confirmation the URL is handed
                // to whatever app answers ACTION_VIEW, and cancel only closes the dialog.
                new AlertDialog.Builder(HtmlModeActivity.this)
                        .setIcon(R.drawable.icon32x32)
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.warnstring3)
                        .setPositiveButton(R.string.ensure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);

                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
            }
        });
        // Sets whether this WebView should enable support for the
        // "viewport" HTML meta tag or should use a wide viewport.
        // When the value of the setting is false, the layout width
        // is always set to the width of the WebView control in device-pixels.
        // When the value is true and the page contains the viewport meta
        // tag, the value of the width specified in the tag is used. If the page
        // does not contain the tag or does not provide a width, then a wide
        // viewport will be used.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposed to page script as zhuievent.webevent(code). Code 1 closes, 2 reloads, 6 closes
        // with result code 2, 7 brings main to the front, and 8 clears activities above main and
        // passes it the RELOAD extra; other codes are ignored.
        webView.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void webevent(int p) {
                Intent intent;
                switch (p) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        webView.reload();
                        break;
                    case 6:
                        setResult(2);
                        finish();
                        break;
                    case 7:
                        intent = new Intent(HtmlModeActivity.this,
                                main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(HtmlModeActivity.this,
                                main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("RELOAD", true);
                        startActivity(intent);
                        break;
                }
            }
        }, "zhuievent");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        final String description, String failingUrl) {
                // Posted through mHandler so the toast is created on the main thread; the
                // WebView's error description is appended to the generic error text.
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                HtmlModeActivity.this,
                                getString(R.string.wrong)
                                        + ": " + description,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Server jump links, those containing Jump.aspx? under the API base URL, are never
            // recorded. Other URLs are pushed unless they equal the top entry. For example,
            // visiting A then B gives [A, B]; going back pops B, and the revisit of A leaves [A].
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                // 判断跳转链接不加历史。
                if (url.indexOf("Jump.aspx?") > -1
                        && url.startsWith(URLParam.APIURL(view.getContext(),
                        ""))
                        ) {
                } else if (historyback.isEmpty() || !historyback.peek().URL.equals(url)) {
                    BrowserHistoryItem info = new BrowserHistoryItem(url, false, true);
                    historyback.push(info);
                }

            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // Images were blocked before the first loadUrl and are unblocked once any page
                // finishes, so page text arrives ahead of network images.
                view.getSettings().setBlockNetworkImage(false);
                findViewById(R.id.listHeader).setVisibility(View.GONE);
                // In full-screen mode there is no title bar, so the title and OrgTitle are left
                // unchanged. Otherwise the page title is HTML-decoded for display, with the app
                // name as fallback, and the raw title is kept in OrgTitle for onResume.
                if (!webmodeInfo.FullScreen) {
                    if (view.getTitle() != null) {
                        setTitle(Html.fromHtml(view.getTitle()));
                    } else {
                        setTitle(R.string.app_name);
                    }
                    OrgTitle = view.getTitle();
                }
                // Flush cookies, then report the finished URL through Func.SendNetCallBack.
                CookieSyncManager.getInstance().sync();
                new Func.SendNetCallBack(HtmlModeActivity.this, url,0).execute();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                //执行操作
                WebActionHandle.WebActionInfo actionInfo = WebActionHandle.WebLinkAction(HtmlModeActivity.this, url);
                // WebActionHandle decides whether the URL is an ordinary link. Returning false
                // lets the WebView load an ordinary link itself; any other action is consumed by
                // returning true.
                if (actionInfo.IsOrgURL) {
                    //执行原始的URL
                    super.shouldOverrideUrlLoading(view, url);

                } else {
                    result = true;
                    switch (actionInfo.webActionType) {
                        case ACTIONGROUP:
                            // 多个操作
                            int ActionID = Integer.parseInt(actionInfo.PlusParam);
                            WebActionHandle.WebLinkAction(HtmlModeActivity.this, "actionitems:" + ActionID);
                            break;
                    }

                }
                return result;
            }
        });
        //先关闭网络图片
        webView.getSettings().setBlockNetworkImage(true);
        // Starts the first load with network images blocked; onPageFinished lifts the block.
        webView.loadUrl(url);
        //LOG输出地址
        LogPrint.d("ZhuiDebug", url);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // AnalyticsType 1 selects NdAnalytics and 2 selects MobileProbe; any other value records
        // nothing. onResume starts the session that this ends.
        if (getString(R.string.AnalyticsType).equals("1")) {
            NdAnalytics.onStopSession(this);
        } else if (getString(R.string.AnalyticsType).equals("2")) {
            MobileProbe.onPause(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onConfigurationChanged(android.content.res.Configuration
     * )
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖向

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Everything here runs inside a catch-all, so an exception in the analytics call or the
        // title update is swallowed and the resume continues.
        try {
            if (getString(R.string.AnalyticsType).equals("1")) {
                NdAnalytics.onStartSession(this);
            } else if (getString(R.string.AnalyticsType).equals("2")) {
                MobileProbe.onResume(this);
            }
            if (webmodeInfo.FullScreen) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // The parent activity's title combines the app name with the last page title saved
                // by onPageFinished.
                getParent().setTitle(
                        Html.fromHtml(getString(R.string.app_name) + "-"
                                + OrgTitle));
            }
        } catch (Exception ex) {
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the toolbar buttons, this checks the WebView's own history rather than the
            // size of historyback, and pops the stack only if it has an entry.
            if (webView.canGoBack()) {
                if (!historyback.isEmpty()) {
                    historyback.pop();
                }
                webView.goBack();
                return true;
            } else {
                // On the first page the user is asked to quit. Confirming sets RESULT_OK, calls
                // MyApplication's exit and then ends the process; cancelling only sets
                // RESULT_CANCELED.
                new AlertDialog.Builder(HtmlModeActivity.this)
                        .setIcon(R.drawable.icon32x32)
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.warnstring5)
                        .setPositiveButton(R.string.ensure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        setResult(RESULT_OK);
                                        MyApplication.mApp.exit();
                                        System.exit(0);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        setResult(RESULT_CANCELED);

                                    }
                                }).show();

                // Returns false without passing the back key to super.onKeyDown.
                return false;
            }
        } else {
            // All other keys get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

}
