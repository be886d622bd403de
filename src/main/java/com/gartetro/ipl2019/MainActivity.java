/*
 * Wraps a web view around a start page taken from a string resource, with a toolbar for back,
 * forward, home, share and rate, pull-to-refresh, and a banner ad. onCreate binds the views and
 * starts a chain of three permission checks: write, then read, then camera. Each granted step
 * moves on to the next, either right away or through onRequestPermissionsResult, and any denial
 * ends the activity. Only after all three are granted does Init load the page, or hand over to
 * NoInternetActivity when offline. The banner loads separately, at creation, whenever a connection
 * exists.
 */
package com.gartetro.ipl2019;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.gartetro.ipl2019.utils.Permission;
import com.gartetro.ipl2019.utils.Utils;

import im.delight.android.webview.AdvancedWebView;

/**
 * Implements AdListener for the banner's callbacks and AdvancedWebView.Listener for page events,
 * which LoadAdvanceWebview routes here through setListener.
 */
public class MainActivity extends AppCompatActivity implements AdListener, AdvancedWebView.Listener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * MainActivity_ViewBinding and are null before that call.
     */
    @BindView(R.id.webview)
    AdvancedWebView webView;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_forward)
    ImageView imgForward;
    @BindView(R.id.progress_horizontal)
    ProgressBar progressHorizontal;
    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.bannerAdContainer)
    RelativeLayout bannerAdContainer;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    /**
     * Null until the first onResume.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    private String TAG = "MainActivity";

    /**
     * Each request code marks one step of the permission chain, so onRequestPermissionsResult can
     * resume at the step that follows it.
     */
    private final int PERMISSION_REQUEST_CODE00 = 0;
    private final int PERMISSION_REQUEST_CODE01 = 1;
    private final int PERMISSION_REQUEST_CODE11 = 11;

    /**
     * Null until loadAdView runs, and set back to null in onDestroy after the ad is destroyed.
     */
    @Nullable
    private AdView bannerAdView;

    /**
     * Replaced by a new dialog on each ExitDailog call; the button handlers dismiss whichever
     * dialog is current.
     */
    private AlertDialog alertExit = null;



    /**
     * The content view must be set before binding, and binding must come before init_write,
     * because the chain can reach Init straight away and Init uses swipeContainer and webView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        init_write();

        // The ad is requested whatever the permission outcome, but only if a connection exists at
        // creation time.
        if(Utils.hasConnection(this)){
            loadAdView();
        }

    }

    /**
     * First link of the chain: if the permission is already held, it goes straight on to
     * init_read; otherwise the chain pauses until onRequestPermissionsResult arrives with code 0.
     */
    private void init_write() {
        if(Permission.checkPermission_write(this)) {
            init_read();
        } else{
            Permission.requestPermission_write(this, PERMISSION_REQUEST_CODE00);
        }
    }

    /**
     * Second link; code 1 resumes at init_camera.
     */
    private void init_read() {
        if(Permission.checkPermission_read(this)) {
            init_camera();
        } else{
            Permission.requestPermission_read(this, PERMISSION_REQUEST_CODE01);
        }
    }
    /**
     * Last link; only when this check passes, directly or through code 11, does Init run.
     */
    private void init_camera() {
        if(Permission.checkPermission_camera(this)) {
            Init();
        } else{
            Permission.requestPermission_camera(this, PERMISSION_REQUEST_CODE11);
        }
    }


    /**
     * Each step requests one permission, so only grantResults[0] is read. An empty array, as when
     * the request is interrupted, counts as a denial: it shows a toast and finishes. Codes other
     * than the three are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode)
        {
            case PERMISSION_REQUEST_CODE00:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init_read();
                } else {
                    Utils.showToast(this, getString(R.string.txt_permission_require));
                    finish();
                }
            }
            break;

            case PERMISSION_REQUEST_CODE01:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init_camera();
                } else {
                    Utils.showToast(this, getString(R.string.txt_permission_require));
                    finish();
                }
            }
            break;
            case PERMISSION_REQUEST_CODE11:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Init();
                } else {
                    Utils.showToast(this, getString(R.string.txt_permission_require));
                    finish();
                }
            }
            break;
        }
    }


    /**
     * Also runs from the home button. There it calls LoadAdvanceWebview again, which clears
     * history and reloads the start page, and replaces the refresh listener. When offline, it
     * opens NoInternetActivity and finishes this activity, but the listener is still set before
     * the activity goes.
     */
    private void Init() {

        if(Utils.hasConnection(this)){
            LoadAdvanceWebview();
        } else {
            startActivity(new Intent(MainActivity.this, NoInternetActivity.class));
            finish();
        }


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 3000 ms, not when the reload finishes. The
                // reload itself starts at once, below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 3000);

                if(Utils.hasConnection(MainActivity.this)){
                    webView.reload();
                } else {
                    // Unlike Init, this does not finish the activity, so pressing back on the
                    // offline screen returns here.
                    startActivity(new Intent(MainActivity.this, NoInternetActivity.class));
                }

            }
        });


    }



    /**
     * Configures the web view and loads the start page from R.string.url. Because history is
     * cleared first, back navigation after a home press cannot go past the start page.
     */
    private void LoadAdvanceWebview(){
        webView.setListener(MainActivity.this, this);
        webView.setGeolocationEnabled(false);
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.clearHistory();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("loadUrl","shouldOverrideUrlLoading: "+url);
                if(!Utils.hasConnection(MainActivity.this)){
                    startActivity(new Intent(MainActivity.this, NoInternetActivity.class));
                } else {
                    // Matched as a substring anywhere in the URL, so a detail link carried inside
                    // another URL also goes to the store.
                    if(url.contains("play.google.com/store/apps/details?id")) {
                        openInGooglePlayStore(url);
                    } else if(!URLUtil.isValidUrl(url)) {
                        // tel:, mailto:, intent: and other links the web view can't load open in
                        // their app, as a browser opens them: browsable activities only.
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            // A URI that cannot be parsed, or that no browsable activity handles,
                            // is only logged, and the page stays where it is.
                            e.printStackTrace();
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }


                return true;
            }

        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

            }
        });


        webView.addHttpHeader("X-Requested-With", "");
        webView.loadUrl(getResources().getString(R.string.url));

    }




    /**
     * Back and forward icons are refreshed at each page start, and the bar shown here is hidden
     * again in onPageFinished.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        setIcon();
        progressHorizontal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progressHorizontal.setVisibility(View.GONE);

    }

    /**
     * Page errors, download requests and external page requests are required by the listener
     * interface but take no action here.
     */
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
    }



    /**
     * Removes the scroll listener added in onResume, so a stopped activity does not keep toggling
     * the refresh gesture.
     */
    @Override
    public void onStop() {
        swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);

        super.onStop();
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Paired with webView.onPause in onPause.
        webView.onResume();
        // A resume without a stop still holds the last one, so it goes first. Kept in the field so
        // onStop can remove this exact instance.
        swipeContainer.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        // For example, scrollY 0 enables the swipe container, while scrollY 120 disables it, so
        // pulling down inside a scrolled page scrolls the page rather than refreshing it.
        swipeContainer.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh only while the page is scrolled to the top
                if (webView.getScrollY() == 0) {
                    swipeContainer.setEnabled(true);

                } else {
                    swipeContainer.setEnabled(false);
                }
            }
        });
    }



    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause runs.
        webView.onPause();
        super.onPause();
    }

    /**
     * Releases the web view and any banner before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        webView.onDestroy();
        if (bannerAdView != null){
            bannerAdView.destroy();
            bannerAdView = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so that activities started for the web view can hand their results back to it.
        webView.onActivityResult(requestCode, resultCode, intent);
    }



    /**
     * Blue means the history allows that move, grey that it does not. The icons show the state at
     * the moment of the call, which is each page start and each back or forward press.
     */
    @SuppressLint("NewApi")
    private void setIcon(){
        if(webView.canGoBack()){
            imgBack.setImageResource(R.drawable.ic_arrow_back_blue_24dp);
        } else {
            imgBack.setImageResource(R.drawable.ic_arrow_back_grey_24dp);
        }

        if(webView.canGoForward()){
            imgForward.setImageResource(R.drawable.ic_arrow_forward_blue_24dp);
        } else {
            imgForward.setImageResource(R.drawable.ic_arrow_forward_grey_24dp);
        }

    }


    /**
     * Back steps through the web history first; only on the first page does it show the exit
     * dialog instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            setIcon();
        }
        else
            ExitDailog();
    }



    /**
     * One handler serves all five toolbar buttons, wired in MainActivity_ViewBinding. Home reruns
     * Init but not the permission chain.
     */
    @OnClick({R.id.img_back, R.id.img_forward, R.id.img_home, R.id.img_share, R.id.img_star})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                ClickBack();
                break;
            case R.id.img_forward:
                ClickForward();
                break;
            case R.id.img_home:
                Init();
                break;
            case R.id.img_share:
                CLickShare();
                break;
            case R.id.img_star:
                CLickStar();
                break;
        }
    }

    /**
     * Shares plain text made of R.string.play_store_prefix followed by this app's package name,
     * through a chooser so the user picks the target app each time.
     */
    private void CLickShare() {
        String appPackageName = getApplicationContext().getPackageName();
        String rate_link = getResources().getText(R.string.play_store_prefix)+ appPackageName;
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, rate_link);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.txt_Share)));
    }

    /**
     * Opens the same store link as CLickShare with ACTION_VIEW.
     */
    private void CLickStar() {
        String appPackageName = getApplicationContext().getPackageName();
        String rate_link = getResources().getText(R.string.play_store_prefix)+ appPackageName;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(rate_link));
        startActivity(i);
    }

    /**
     * The icons are refreshed right after the move, before the next page start refreshes them
     * again.
     */
    private void ClickForward() {
        if (webView.canGoForward()){
            webView.goForward();
            setIcon();
        }
    }

    private void ClickBack() {
        if (webView.canGoBack()){
            webView.goBack();
            setIcon();
        }
    }




    /**
     * Destroys any earlier banner before making a new one, so the container never holds two. The
     * placement ID comes from R.string.facebook_banner_id, and the banner is 50 dp tall.
     */
    private void loadAdView(){

        if (bannerAdView != null){
            bannerAdView.destroy();
            bannerAdView = null;
        }
        bannerAdView = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);

        // Add the banner to its container
        bannerAdContainer.addView(bannerAdView);

        // Set the listener
        bannerAdView.setAdListener(this);

        // Request an ad
        bannerAdView.loadAd();
    }

    /**
     * Load errors and successful loads need no action; clicks and impressions are only logged.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    private void openInGooglePlayStore(String app_url) {
        String[] eachURLElement = app_url.split("id=");
        try {
            String app_id = eachURLElement[1];
            String play_store_link = getResources().getString(R.string.play_store_prefix) + app_id;
            String play_store_link2 = getResources().getString(R.string.play_store_prefix2) + app_id;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(play_store_link2)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(play_store_link)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog from R.layout.dialog_alert on every call. "Yes" dismisses it and
     * finishes the activity, "no" only dismisses it, and because it is cancelable, back or an
     * outside touch also closes it.
     */
    protected void ExitDailog() {

        View popupView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(popupView);
        alertDialogBuilder.setCancelable(true);

        TextView txt_no = popupView.findViewById(R.id.txt_no);
        TextView txt_yes = popupView.findViewById(R.id.txt_yes);


        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertExit is assigned before show(), so it is set by the time either
                // button can be clicked.
                alertExit.dismiss();
                finish();
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertExit.dismiss();

            }
        });



        alertExit = alertDialogBuilder.create();
        alertExit.show();
    }


}
