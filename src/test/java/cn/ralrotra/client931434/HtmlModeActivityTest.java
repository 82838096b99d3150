/*
 * Checks HtmlModeActivity under Robolectric through its WebView shadow. Each test starts the
 * screen with the WebModeInfo that main.PageIntent gives the home page. It then drives the screen
 * by calling the WebView client, download listener and JavaScript interface directly, as a real
 * WebView would. The tests cover page reports, history, page events, the floating tool and footer,
 * app links, downloads and the back key. The first test also needs a server on localhost port 8931
 * that lists the reports it received at Reports.ashx.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import cn.ralrotra.client931434.api.Model;
import cn.ralrotra.client931434.api.WebIF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HtmlModeActivityTest {
    /**
     * The URL main.PageIntent builds for Default.aspx? with nobody logged in, on the same base
     * that the actiongroup test expects.
     */
    static final String HOME = "http://localhost:8931/Default.aspx?&LoginStr=";

    private HtmlModeActivity start() {
        Model.WebModeInfo info = new Model.WebModeInfo();
        info.URI = HOME;
        info.ShowToolBar = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlModeActivity.class)
                .putExtra("WebModeInfo", info);
        // setup() carries the screen through onCreate to resume, so the first page has already
        // been requested.
        return Robolectric.buildActivity(HtmlModeActivity.class, intent).setup().get();
    }

    @Test
    public void loadsPageAndReportsEachFinishedPage() throws Exception {
        HtmlModeActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(HOME, web.getLastLoadedUrl());
        assertEquals(activity.getString(R.string.loadcontent), activity.getTitle().toString());

        // nanoTime makes the URL unique per run, so an older report on the server cannot satisfy
        // the wait below.
        String page = "http://localhost:8931/Content.aspx?ID=1&r=" + System.nanoTime();
        // Robolectric's WebView loads nothing, so the finished page is reported by calling the
        // client directly.
        web.getWebViewClient().onPageFinished(activity.webView, page);
        assertFalse(activity.getString(R.string.loadcontent).equals(activity.getTitle().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.listHeader).getVisibility());
        // The report arrives asynchronously, so the server is queried repeatedly, with a failed
        // query counting as not yet.
        Wait.until(() -> {
            try {
                return WebIF.GetString("http://localhost:8931/Reports.ashx", null).contains(page);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void jumpLinksStayOutOfHistory() {
        HtmlModeActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A Jump.aspx URL is not recorded in historyback while the home page is, so the count goes
        // from 0 to 1.
        client.doUpdateVisitedHistory(activity.webView, "http://localhost:8931/Jump.aspx?ID=3", false);
        assertEquals(0, activity.historyback.size());
        client.doUpdateVisitedHistory(activity.webView, HOME, false);
        assertEquals(1, activity.historyback.size());
    }

    @Test
    public void pageEventsCloseReloadAndSetResult() throws Exception {
        HtmlModeActivity activity = start();
        // The screen registers its page events under the JavaScript name zhuievent; setAccessible
        // lets the test call the method even if that object's class is not public.
        Object events = shadowOf(activity.webView).getJavascriptInterface("zhuievent");
        java.lang.reflect.Method webevent = events.getClass().getMethod("webevent", int.class);
        webevent.setAccessible(true);
        // Pages reach only methods marked for JavaScript.
        assertNotNull(webevent.getAnnotation(JavascriptInterface.class));
        // Event 2 reloads the page once and leaves the screen open; event 6 then sets result code
        // 2 and finishes it.
        webevent.invoke(events, 2);
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertFalse(activity.isFinishing());
        webevent.invoke(events, 6);
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        HtmlModeActivity other = start();
        Object otherEvents = shadowOf(other.webView).getJavascriptInterface("zhuievent");
        // The Method taken from the first screen's object works on the second because both objects
        // have the same class; event 1 finishes the screen.
        webevent.invoke(otherEvents, 1);
        assertTrue(other.isFinishing());
    }

    @Test
    public void floatingMenuOpensFooterAndPageTouchClosesIt() {
        HtmlModeActivity activity = start();
        View tool = activity.findViewById(R.id.webviewtool);
        View menu = activity.findViewById(R.id.menu);
        View footer = activity.findViewById(R.id.footerList);
        // The press starts one pixel inside the menu button's left edge and 71 pixels below the
        // tool's top, and it ends 2 pixels lower.
        float x = menu.getX() + 1;
        float y = tool.getY() + 71;
        tool.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tool.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 2, 0));
        // The tap opens the footer list and hides the floating tool; any touch on the page then
        // reverses both.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.INVISIBLE, tool.getVisibility());

        activity.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.VISIBLE, tool.getVisibility());
    }

    @Test
    public void footerBackGoesBackToFirstPageThenClosesScreen() {
        HtmlModeActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        WebViewClient client = web.getWebViewClient();
        String page = "http://localhost:8931/Content.aspx?ID=1";
        // The shadow's history and the client's reports are fed together, as the real WebView does
        // both: first the home page, then the content page.
        web.pushEntryToHistory(HOME);
        client.doUpdateVisitedHistory(activity.webView, HOME, false);
        web.pushEntryToHistory(page);
        client.doUpdateVisitedHistory(activity.webView, page, false);
        // Footer item 0 is back: with two pages it calls goBack once and keeps the screen open.
        activity.gridview.performItemClick(null, 0, 0);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The WebView reports the page that it went back to, as it does for any page shown.
        client.doUpdateVisitedHistory(activity.webView, HOME, false);
        // With only the first page left, the same item finishes the screen.
        activity.gridview.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinksOpenAppScreensAndOtherLinksStayInWebView() {
        HtmlModeActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // false lets the WebView load an ordinary URL itself, and no screen is started.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, "http://localhost:8931/Content.aspx?ID=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // true means the screen handled the link itself: image:photo.png opens the preview with
        // SourceID photo.png.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "image:photo.png"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewDialogActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("photo.png", preview.getStringExtra("SourceID"));

        // actiongroup:1 opens the web screen for ActionItems.aspx?ID=1, its URL built the way
        // main.PageIntent builds it: base, page, then &LoginStr= with no login.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "actiongroup:1"));
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost:8931/ActionItems.aspx?ID=1&LoginStr=",
                ((Model.WebModeInfo) group.getSerializableExtra("WebModeInfo")).URI);
    }

    @Test
    public void confirmedDownloadGoesToViewer() {
        HtmlModeActivity activity = start();
        String file = "http://localhost:8931/files/app.apk";
        // A download first asks for confirmation; the dialog is the latest one Robolectric
        // recorded.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(file, "", "", "application/octet-stream", 10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button click posted before the test looks for the started viewer.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer is an ACTION_VIEW intent whose data is the unchanged file URL.
        assertEquals(file, view.getDataString());
    }

    @Test
    public void backKeyGoesBackOrAsksToQuitOnLastPage() {
        HtmlModeActivity activity = start();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Two pages are reported, and setCanGoBack tells the shadow WebView that it has a page to
        // return to.
        client.doUpdateVisitedHistory(activity.webView, HOME, false);
        client.doUpdateVisitedHistory(activity.webView, "http://localhost:8931/Content.aspx?ID=1", false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(activity.webView).setCanGoBack(true);
        // onKeyDown returns true when it handled back by going back one page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        client.doUpdateVisitedHistory(activity.webView, HOME, false);
        // Back on the first page again, so the floating and footer back buttons close the screen.
        assertEquals(1, activity.historyback.size());

        shadowOf(activity.webView).setCanGoBack(false);
        // With nothing to go back to, onKeyDown returns false and shows the quit question with the
        // warnstring5 message.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.warnstring5), shadowOf(dialog).getMessage().toString());
    }
}
