/*
 * Stand-in for the Audience Network banner, which no registry here serves. There is no ad server
 * here: the banner stays empty and each load is answered with an error.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean invalidated;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        int height = Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (!invalidated && adListener != null) {
            adListener.onError(this, new AdError("No fill: no ad server is reachable"));
        }
    }

    public void destroy() {
        invalidated = true;
        adListener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }
}
