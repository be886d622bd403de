/*
 * Finds the launcher activity through the package manager, loads its class by name and builds it
 * with the same launch intent, then answers permission requests until none is pending. Each answer
 * grants in the shadow before reporting the result, so the loop condition sees the permission held
 * and stops once the activity asks for nothing new. What is printed is read from views looked up
 * by id: the web view's last URL and headers through its shadow, and whether the banner container
 * holds a child.
 */
package com.gartetro.ipl2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Starts the app as tapping its icon does, with Robolectric as the phone: the launcher activity
 * from the manifest, each permission dialog answered with Allow, then prints what the screen holds.
 * Run by name (see README); the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        ResolveInfo launcher = pm.resolveActivity(launch, 0);
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        PermissionsRequest asked;
        // The loop ends when no request was made, or when the latest request's first permission is
        // already granted, which is the case right after the previous pass answered it.
        while ((asked = shadowOf(activity).getLastRequestedPermission()) != null
                && activity.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("Asked for " + String.join(", ", asked.requestedPermissions) + ": Allow");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }

        WebView webView = activity.findViewById(R.id.webview);
        System.out.println("Screen: " + type.getSimpleName());
        System.out.println("Web view opened: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Headers sent: " + shadowOf(webView).getLastAdditionalHttpHeaders());
        System.out.println("Banner in its container: "
                + (((android.view.ViewGroup) activity.findViewById(R.id.bannerAdContainer)).getChildCount() > 0));
    }
}
