/*
 * Drives MainActivity and NoInternetActivity under Robolectric and checks what they do from
 * outside: permission prompts, page loading, link routing, toolbar buttons, back handling,
 * pull-to-refresh, the banner, file input and view unbinding. Private helpers wrap the shadows
 * each test needs. start grants a set of permissions and runs the activity to resumed, answer
 * replies to the latest permission request, and goOffline removes the active network. web, next
 * and iconOf read what the web view loaded, which activity was launched and which drawable an icon
 * shows. controller holds the latest built activity so a test can step it through pause, stop and
 * destroy.
 */
package com.gartetro.ipl2019;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.facebook.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The three permissions in the order the tests expect them to be asked; the loops below index
     * into this order, so reordering it changes which request each pass refuses.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA};
    /**
     * One result per answer, matching requests that each carry a single permission.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every start call, so it always refers to the most recently built activity; tests use
     * it to drive the later lifecycle steps.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Grants come first because setup runs create, start and resume in one go, and any permission
     * check during those steps must already see them; with no arguments nothing is granted and the
     * activity starts asking.
     */
    private MainActivity start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private MainActivity startGranted() {
        return start(PERMISSIONS);
    }

    /**
     * With no active network info the activity is expected to treat the device as offline.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf((WebView) activity.webView);
    }

    private static void visitTwoPages(MainActivity activity) {
        web(activity).pushEntryToHistory("https://example.org/1");
        web(activity).pushEntryToHistory("https://example.org/2");
    }

    /**
     * Replies with the latest request's own code and permissions, so a test only chooses the
     * results; the request is returned so its permissions can be checked.
     */
    private static PermissionsRequest answer(Activity activity, int... results) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idling the main looper lets any work the click handler posted run before the test looks at
     * the outcome.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Icons are compared by the drawable resource they were made from, since the drawable objects
     * themselves differ.
     */
    private static int iconOf(ImageView imageView) {
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    private static void scroll(MainActivity activity, int y) {
        activity.webView.scrollTo(0, y);
        // Scroll-changed listeners are normally notified during drawing, which does not happen in
        // these tests, so the hidden dispatch on the container's observer is called by reflection.
        ReflectionHelpers.callInstanceMethod(activity.swipeContainer.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static void assertOpensNoInternet(Intent intent) {
        assertEquals(NoInternetActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launchAsksWriteReadCameraInTurnThenLoadsTheSite() {
        // Started with nothing granted, so all three requests must come one at a time.
        MainActivity activity = start();
        for (String permission : PERMISSIONS) {
            // Before each answer the start page is still unloaded: loading waits until the last
            // permission is granted.
            assertNull(web(activity).getLastLoadedUrl());
            // Granting in the shadow before answering lets a later self-check by the activity see
            // the permission as held, as it would on a device.
            shadowOf(app).grantPermissions(permission);
            assertArrayEquals(new String[]{permission}, answer(activity, GRANTED).requestedPermissions);
        }
        assertEquals(activity.getString(R.string.url), web(activity).getLastLoadedUrl());
        // The start-page load must carry exactly one extra header, X-Requested-With.
        assertEquals(Collections.singletonMap("X-Requested-With", ""), web(activity).getLastAdditionalHttpHeaders());
        RoboWebSettings settings = (RoboWebSettings) activity.webView.getSettings();
        assertFalse(settings.getGeolocationEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, settings.getMixedContentMode());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void onlyPermissionsNotYetGrantedAreAsked() {
        // Write and camera are already held, so a single request for read is expected and one
        // answer is enough to load the site.
        MainActivity activity = start(WRITE_EXTERNAL_STORAGE, CAMERA);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, answer(activity, GRANTED).requestedPermissions);
        assertEquals(activity.getString(R.string.url), web(activity).getLastLoadedUrl());
    }

    @Test
    public void refusingAnyStepOrAnsweringEmptyClosesWithAToast() {
        // A denial and an empty result array, the form a result takes when the prompt is
        // interrupted; both must count as a refusal.
        int[][] refusals = {{PackageManager.PERMISSION_DENIED}, {}};
        // Each step refuses a different request after granting the ones before it: step 2 grants
        // write and read, then refuses camera; with two refusal forms this makes six launches.
        for (int step = 0; step < PERMISSIONS.length; step++) {
            for (int[] refusal : refusals) {
                // Every pass starts from all three denied so the activity asks from the first
                // permission.
                shadowOf(app).denyPermissions(PERMISSIONS);
                MainActivity activity = start();
                // These grants are only reported, not set in the shadow; the activity is expected
                // to move on to the next request on the reported result alone.
                for (int granted = 0; granted < step; granted++) answer(activity, GRANTED);
                // Clearing earlier toasts makes sure the assertion sees one raised by this refusal
                // rather than one left from a previous pass.
                ShadowToast.reset();
                answer(activity, refusal);
                assertEquals(activity.getString(R.string.txt_permission_require), ShadowToast.getTextOfLatestToast());
                assertTrue(activity.isFinishing());
                assertNull(web(activity).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void offlineStartOpensNoInternetAndCloses() {
        goOffline();
        // All permissions are granted, so the network check is the only reason for leaving.
        MainActivity activity = startGranted();
        assertOpensNoInternet(next(activity));
        assertTrue(activity.isFinishing());
        // No banner is added when the activity leaves at once for the offline screen.
        assertEquals(0, activity.bannerAdContainer.getChildCount());
    }

    @Test
    public void webLinksLoadInTheWebViewPlayStoreAndPhoneLinksOpenApps() {
        MainActivity activity = startGranted();
        WebViewClient client = web(activity).getWebViewClient();
        // An ordinary web link is consumed and loaded by the activity itself, so the extra header
        // goes with it as well.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.org/page"));
        assertEquals("https://example.org/page", web(activity).getLastLoadedUrl());
        assertEquals("", web(activity).getLastAdditionalHttpHeaders().get("X-Requested-With"));

        // A phone link is handed to another app as a view intent and leaves the loaded page
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:+15550100"));
        assertEquals("https://example.org/page", web(activity).getLastLoadedUrl());
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+15550100", dial.getDataString());

        // The app id is taken as everything after id=, so the expected data keeps &hl=en attached
        // to com.example.app.
        client.shouldOverrideUrlLoading(activity.webView, "https://play.google.com/store/apps/details?id=com.example.app&hl=en");
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.play_store_prefix2) + "com.example.app&hl=en", view.getDataString());
    }

    @Test
    public void playStoreLinkFallsBackToTheWebOrIsOnlyPrintedWithoutAnId() {
        MainActivity activity = startGranted();
        WebViewClient client = web(activity).getWebViewClient();
        String web = activity.getString(R.string.play_store_prefix) + "com.example.app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web form of the store link resolves to an activity here.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the expected outcome is the fallback to the web URL under
        // play_store_prefix.
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(activity.webView, "https://play.google.com/store/apps/details?id=com.example.app");
        assertEquals(web, next(activity).getDataString());

        // With an empty id no intent is started at all.
        client.shouldOverrideUrlLoading(activity.webView, "https://play.google.com/store/apps/details?id=");
        assertNull(next(activity));

        // Offline, a web link is still consumed but opens the offline screen instead of loading,
        // so the last loaded URL stays the start page.
        goOffline();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.org/page"));
        assertOpensNoInternet(next(activity));
        assertEquals(activity.getString(R.string.url), web(activity).getLastLoadedUrl());
    }

    @Test
    public void pageStartShowsProgressAndColoursArrowsByHistory() {
        MainActivity activity = startGranted();
        // Two pushed entries leave the view on the second, with one page behind it and none ahead.
        visitTwoPages(activity);
        WebViewClient client = web(activity).getWebViewClient();
        // Calling the client directly stands for a page starting to load; each arrow is expected
        // blue where history exists in its direction and grey where not.
        client.onPageStarted(activity.webView, "https://example.org/2", null);
        assertEquals(View.VISIBLE, activity.progressHorizontal.getVisibility());
        assertEquals(R.drawable.ic_arrow_back_blue_24dp, iconOf(activity.imgBack));
        assertEquals(R.drawable.ic_arrow_forward_grey_24dp, iconOf(activity.imgForward));
        client.onPageFinished(activity.webView, "https://example.org/2");
        assertEquals(View.GONE, activity.progressHorizontal.getVisibility());
    }

    @Test
    public void backAndForwardButtonsWalkTheHistoryOnlyWhenThereIsSome() {
        MainActivity activity = startGranted();
        // Right after start there is no pushed history, so neither button may reach the web view.
        click(activity, R.id.img_back);
        click(activity, R.id.img_forward);
        assertEquals(0, web(activity).getGoBackInvocations() + web(activity).getGoForwardInvocations());

        visitTwoPages(activity);
        // Going back from the second of two entries leaves one ahead and none behind, so the arrow
        // colours swap.
        click(activity, R.id.img_back);
        assertEquals(1, web(activity).getGoBackInvocations());
        assertEquals(R.drawable.ic_arrow_back_grey_24dp, iconOf(activity.imgBack));
        assertEquals(R.drawable.ic_arrow_forward_blue_24dp, iconOf(activity.imgForward));
        click(activity, R.id.img_forward);
        assertEquals(1, web(activity).getGoForwardInvocations());
        assertEquals(R.drawable.ic_arrow_back_blue_24dp, iconOf(activity.imgBack));
        assertEquals(R.drawable.ic_arrow_forward_grey_24dp, iconOf(activity.imgForward));
    }

    @Test
    public void homeReloadsTheStartPageOrOpensNoInternetOffline() {
        MainActivity activity = startGranted();
        // Loading another page first makes home's load of the start URL visible as a change.
        activity.webView.loadUrl("https://example.org/elsewhere");
        click(activity, R.id.img_home);
        assertEquals(activity.getString(R.string.url), web(activity).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        goOffline();
        // Offline, home opens the offline screen and finishes this activity instead of loading.
        click(activity, R.id.img_home);
        assertOpensNoInternet(next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        MainActivity activity = startGranted();
        click(activity, R.id.img_share);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.txt_Share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the store prefix followed by this build's application id.
        assertEquals(activity.getString(R.string.play_store_prefix) + BuildConfig.APPLICATION_ID, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOnceForRepeatedTaps() {
        MainActivity activity = startGranted();
        // Two taps before the looper runs must still start just one store intent, as the last
        // assertion checks.
        activity.findViewById(R.id.img_star).performClick();
        activity.findViewById(R.id.img_star).performClick();
        ShadowLooper.idleMainLooper();
        Intent rate = next(activity);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.play_store_prefix) + BuildConfig.APPLICATION_ID, rate.getDataString());
        assertNull(next(activity));
    }

    @Test
    public void backKeyWalksHistoryThenAsksBeforeClosing() {
        MainActivity activity = startGranted();
        visitTwoPages(activity);
        // With history behind it, the first back press goes back and opens no dialog.
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        // With no history left, each press opens the exit dialog; No and cancelling both dismiss
        // it without finishing, and only Yes finishes.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsOrOpensNoInternetAndStopsAfterThreeSeconds() throws Exception {
        MainActivity activity = startGranted();
        SwipeRefreshLayout swipe = activity.swipeContainer;
        // SwipeRefreshLayout offers no getter for its refresh listener, so it is read from the
        // private mListener field; this depends on that field's name in the support library.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
        // Refreshing is switched on by hand, as a real pull would do, so the test can see the
        // activity clear it later.
        swipe.setRefreshing(true);
        refresh.onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());
        // At 2900 ms the spinner must still show; the further 100 ms reaches the 3000 ms delay
        // after which it stops.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(swipe.isRefreshing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(swipe.isRefreshing());

        goOffline();
        // Offline, a refresh opens the offline screen without finishing and without a second
        // reload, so the count stays 1.
        refresh.onRefresh();
        assertOpensNoInternet(next(activity));
        assertFalse(activity.isFinishing());
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void pullingIsEnabledOnlyAtTheTopWhileResumed() {
        MainActivity activity = startGranted();
        SwipeRefreshLayout swipe = activity.swipeContainer;
        // Scrolled 40 px down, pulling is disabled; back at 0 it is enabled again.
        scroll(activity, 40);
        assertFalse(swipe.isEnabled());
        scroll(activity, 0);
        assertTrue(swipe.isEnabled());

        // Once paused and stopped, scrolling no longer changes the state, so the scroll listener
        // is expected to be detached when the activity leaves the resumed state.
        controller.pause().stop();
        scroll(activity, 40);
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void bannerIsAddedFiftyDpHighAndDestroyedWithTheScreen() {
        // Started without permissions, so the banner is expected to be in place before any
        // permission is granted.
        MainActivity activity = start();
        assertEquals(1, activity.bannerAdContainer.getChildCount());
        AdView banner = (AdView) activity.bannerAdContainer.getChildAt(0);
        assertEquals(activity.getString(R.string.facebook_banner_id), banner.getPlacementId());
        float density = activity.getResources().getDisplayMetrics().density;
        // The 50 dp banner height converted with the screen density: at density 2.0 this would be
        // 100 px.
        assertEquals(Math.round(50 * density), banner.getLayoutParams().height);
        controller.destroy();
        // Destroying the screen must destroy the banner, which marks it invalidated.
        assertTrue(banner.isAdInvalidated());
    }

    @Test
    public void fileInputGetsThePickedFileOrNothingOnCancel() {
        MainActivity activity = startGranted();
        assertTrue(web(activity).wasOnResumeCalled());
        List<Uri[]> given = new ArrayList<>();
        Uri file = Uri.parse("content://files/1");
        // Two rounds through the same chooser: first a result carrying a file, then a cancel with
        // no intent.
        for (Intent result : new Intent[]{new Intent().setData(file), null}) {
            // Each call must be accepted and start a picker for result, whose request code is sent
            // back with the outcome.
            assertTrue(web(activity).getWebChromeClient().onShowFileChooser(activity.webView, given::add, null));
            int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
            activity.onActivityResult(request, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        // The first callback got the picked file in a one-element array; the cancelled round got
        // null.
        assertArrayEquals(new Uri[]{file}, given.get(0));
        assertNull(given.get(1));
        // Pausing and destroying the activity must be passed on to the web view.
        controller.pause().stop().destroy();
        assertTrue(web(activity).wasOnPauseCalled());
        assertTrue(web(activity).wasDestroyCalled());
    }

    @Test
    public void unbindClearsViewsAndListenersAndOnlyOnce() {
        MainActivity activity = startGranted();
        // A fresh binding of the same views; unbinding it must null the bound fields and remove
        // the click listeners.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.webView);
        assertNull(activity.swipeContainer);
        for (int id : new int[]{R.id.img_back, R.id.img_forward, R.id.img_home, R.id.img_share, R.id.img_star}) {
            assertFalse(activity.findViewById(id).hasOnClickListeners());
        }
        // ButterKnife's unbinder throws IllegalStateException when called a second time.
        assertThrows(IllegalStateException.class, unbinder::unbind);

        // The same checks for the offline screen's single button.
        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        Unbinder second = ButterKnife.bind(noInternet);
        second.unbind();
        assertFalse(noInternet.findViewById(R.id.imgOpenSetting).hasOnClickListeners());
        assertThrows(IllegalStateException.class, second::unbind);
    }

    @Test
    public void noInternetScreenOpensWifiSettings() {
        NoInternetActivity activity = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        click(activity, R.id.imgOpenSetting);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(activity).getAction());
    }
}
