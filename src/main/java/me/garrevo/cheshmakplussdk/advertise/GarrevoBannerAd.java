package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner in a layout. Its banner_size attribute sets the IronSource banner size; for Unity Ads
 * only "0" keeps the banner on. GarrevoPlus.init must run before the view is inflated.
 */
public class GarrevoBannerAd extends FrameLayout {

    private final IronSourceAdapter ironSourceAdapter = new IronSourceAdapter();
    private final UnityAdapter unityAdapter = new UnityAdapter();

    public GarrevoBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        ironSourceAdapter.readBannerSizeAttr(attrs, context);
        unityAdapter.readAttributes(attrs, context);
    }

    /**
     * IronSource shows the banner when it has an app key, Unity Ads otherwise.
     */
    public void showBanner(Activity activity, AdStatusListener adStatusListener) {
        if (GarrevoAdvertise.isIronSource())
            ironSourceAdapter.showBanner(activity, this, adStatusListener);
        else
            unityAdapter.showBanner(activity, this, adStatusListener);
    }
}
