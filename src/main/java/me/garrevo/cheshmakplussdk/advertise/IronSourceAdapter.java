/*
 * Wraps the IronSource mediation SDK for banner, interstitial and rewarded-video requests. Each
 * request first checks that the app is in the foreground, the network is available and advertising
 * is enabled in SdkPreferences. A failed check is reported to an AdStatusListener with source tag
 * "is", and nothing loads. A request that passes goes through initIronSource, which sets the SDK
 * up once for all instances by a static flag. It then installs an SDK listener that logs events
 * and forwards some of them to the caller's callback. Interstitial and rewarded failures go to the
 * shared statusListener field, so whichever call stored it last receives them.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppStateMonitor;
import me.garrevo.cheshmakplussdk.core.GarrevoConfig;
import me.garrevo.cheshmakplussdk.core.SdkPreferences;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLogger;
import me.garrevo.cheshmakplussdk.core.utils.NetworkUtils;

/**
 * Adapter class for IronSource Ad
 */
class IronSourceAdapter {


    /**
     * Read once from GarrevoConfig at construction and handed to IronSource.init. A config change
     * made later does not reach an adapter that already exists.
     */
    private String appKey;
    /**
     * Receives error reports from the SDK listeners installed later. showBanner, loadInterstitial
     * and loadRewardedVideo each overwrite it, so only the most recent caller hears about
     * failures.
     */
    private AdStatusListener statusListener;
    /**
     * Static, so the setup in initIronSource runs on the first call from any adapter instance that
     * passes the checks, and is skipped after that. Nothing in this class resets it.
     */
    private static boolean initialized = false;
    /**
     * Starts as BANNER. readBannerSizeAttr may replace it, including with null, and a null size
     * makes showBanner reject every request.
     */
    private ISBannerSize bannerSize;

    IronSourceAdapter() {
        bannerSize = ISBannerSize.BANNER;
        appKey = GarrevoConfig.getInstance().getIronSourceAppKey();
    }

    /**
     * Answers from IronSource.isInterstitialReady alone and starts no load. It can only turn true
     * after loadInterstitial has run.
     */
    Boolean isInterstitialReady(Context applicationContext, final InterstitialCallback interstitialCallback) {
        return IronSource.isInterstitialReady();
    }

    /**
     * Maps "0" to BANNER, "1" to LARGE and "3" to RECTANGLE. Any other value, such as "2", gives
     * null. showBanner then refuses to load and reports "Garrevo not available".
     */
    private ISBannerSize parseBannerSize(String attrBannerSize) {
        if ("0".equals(attrBannerSize)) {
            return ISBannerSize.BANNER;
        } else if ("1".equals(attrBannerSize)) {
            return ISBannerSize.LARGE;
        } else if ("3".equals(attrBannerSize)) {
            return ISBannerSize.RECTANGLE;
        }
        return null;
    }

    /**
     * Reads the banner_size attribute from the view's XML and recycles the TypedArray right after
     * copying the string out. A missing or empty attribute keeps the current size. Any other value
     * goes through parseBannerSize, so for example "1" gives LARGE and "2" sets bannerSize to
     * null.
     */
    void readBannerSizeAttr(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);
        String attrBannerSize = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        typedArray.recycle();
        if (attrBannerSize != null && !attrBannerSize.equals("")) {
            bannerSize = parseBannerSize(attrBannerSize);
        }
    }

    /**
     * Uses the existing singleton and only creates one from the given context when none exists
     * yet.
     */
    private SdkPreferences getSdkPreferences(Context context) {
        SdkPreferences sdkPreferences = SdkPreferences.getInstance();
        if (sdkPreferences == null)
            sdkPreferences = SdkPreferences.getOrCreateInstance(context);
        return sdkPreferences;

    }

    /**
     * validateIntegration and init run before onResume, and the flag is set only after all three.
     * The next call then skips the whole block, and the activity from the first call is the one
     * the SDK is set up with.
     */
    private void initIronSource(Activity activity) {
        if (!initialized) {
            IntegrationHelper.validateIntegration(activity);
            IronSource.init(activity, appKey);
            IronSource.onResume(activity);
            initialized = true;
        }
    }

    /**
     * createBanner may return null; in that case nothing is added to the view and the caller gets
     * no error. Otherwise the banner layout is attached to the GarrevoBannerAd before the load
     * starts. Every banner event is only logged, and none of them reaches statusListener.
     */
    private void loadBanner(final GarrevoBannerAd garrevoBannerAd, Activity activity) {
        IronSourceBannerLayout banner = IronSource.createBanner(activity, bannerSize);
        if (banner != null) {
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdLoaded");
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdLoadFailed:" + ironSourceError.getErrorMessage());
                }

                @Override
                public void onBannerAdClicked() {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    GarrevoLogger.log("IronSource - BANNER", "onBannerAdLeftApplication");
                }
            });
            garrevoBannerAd.addView(banner);
            IronSource.loadBanner(banner);
        }
    }

    /**
     * The guards run before anything is stored. A rejected call leaves the previous statusListener
     * in place. A missing network and an unknown banner size both report "Garrevo not available";
     * only the background case gets its own message.
     */
    void showBanner(Activity activity, final GarrevoBannerAd garrevoBannerAd, AdStatusListener adStatusListener) {
        if (AppStateMonitor.isInBackground() || !NetworkUtils.isAvailable() || bannerSize == null) {
            if (adStatusListener != null)
                adStatusListener.onAdError("is", AppStateMonitor.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        // Gets preferences from the banner view's context, so a banner request still works when no
        // SdkPreferences instance has been created earlier.
        SdkPreferences sdkPreferences = getSdkPreferences(garrevoBannerAd.getContext());
        // This check runs after the foreground and network test, so an app in the background
        // reports that first, even when advertising is disabled.
        if (!sdkPreferences.isAdvertiseState()) {
            if (adStatusListener != null)
                adStatusListener.onAdError("is", "Advertise not enable");
            return;
        }
        statusListener = adStatusListener;

        // The SDK is set up before the banner is created; on every later call this step does
        // nothing.
        initIronSource(activity);
        loadBanner(garrevoBannerAd, activity);


    }


    /**
     * Runs the same checks as the other ad types but reports through statusListener, which
     * loadRewardedVideo sets just before the call. It only sets up the SDK and installs a listener
     * and starts no explicit load. showRewardedVideo later plays the ad once the SDK reports one
     * available.
     */
    private void prepareRewardedVideo(Activity activity, final RewardedCallback rewardedCallback) {
        if (!AppStateMonitor.isInBackground() && NetworkUtils.isAvailable()) {
            SdkPreferences sdkPreferences = getSdkPreferences(activity);
            if (!sdkPreferences.isAdvertiseState()) {
                if (statusListener != null)
                    statusListener.onAdError("is", "Advertise not enable");
                return;
            }
        } else {
            if (statusListener != null)
                statusListener.onAdError("is", AppStateMonitor.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }

        initIronSource(activity);
        // The RewardedCallback is captured in this anonymous listener, so the callback from the
        // latest loadRewardedVideo call is the one notified. Availability changes, start and end
        // are only logged.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdOpened");
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdClosed");
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdClosed();

            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean adAvailable) {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAvailabilityChanged (" + adAvailable + ")");
            }

            @Override
            public void onRewardedVideoAdStarted() {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdRewarded");
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdRewarded();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                // A show failure is reported twice: to the rewarded callback with the SDK message,
                // and to statusListener with tag "is".
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdShowFailed (" + ironSourceError.getErrorMessage() + ")");
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdShowFailed(ironSourceError.getErrorMessage());
                if (statusListener != null)
                    statusListener.onAdError("is", ironSourceError.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdClicked();
                GarrevoLogger.log("IronSource - REWARD", "onRewardedVideoAdClicked");
            }
        });

    }

    /**
     * Throttles by time since the app opened. When an open time is recorded and less than the
     * configured interval has passed, it logs "limit show" and returns. Example: open time 1000,
     * now 1400 and interval 600 give 400 < 600, so nothing is shown; at now 1700 the gap is 700
     * and the show goes ahead. An open time of 0 skips the check. If no interstitial is ready, the
     * call does nothing.
     */
    void showInterstitial(final InterstitialCallback interstitialCallback) {
        SdkPreferences sdkPreferences = SdkPreferences.getInstance();

        if (sdkPreferences.getAppOpenTime() != 0 && (TimeProvider.now() - sdkPreferences.getAppOpenTime()
                < GarrevoConfig.getInstance().getInterstitialInterval())) {
            GarrevoLogger.log("Interstitial", "limit show");
            return;
        }
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    void loadInterstitial(final Activity activity, final InterstitialCallback interstitialCallback, AdStatusListener adStatusListener) {
        // Stored before the checks, unlike in showBanner, so even a rejected call replaces the
        // shared listener and receives its own error.
        statusListener = adStatusListener;
        if (AppStateMonitor.isInBackground() || !NetworkUtils.isAvailable()) {
            GarrevoLogger.log("Interstitial", "isBackground");
            if (statusListener != null)
                statusListener.onAdError("is", AppStateMonitor.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        SdkPreferences sdkPreferences = getSdkPreferences(activity);
        if (!sdkPreferences.isAdvertiseState()) {
            if (adStatusListener != null)
                adStatusListener.onAdError("is", "Advertise not enable");
            return;
        }
        initIronSource(activity);
        // A fresh listener is set on every call through the static setter. Ready and
        // show-succeeded events are only logged.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdReady");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdReady (" + error.getErrorMessage() + ")");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdFailedToLoad(error.getErrorMessage());
                }
                if (statusListener != null)
                    statusListener.onAdError("is", error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdOpened");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdOpened();
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdClosed");
                if (interstitialCallback != null)
                    interstitialCallback.onAdClosed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // A show failure also goes to onAdFailedToLoad, so the callback cannot tell it
                // apart from a load failure by the method alone.
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdShowFailed (" + error.getErrorMessage() + ")");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdFailedToLoad(error.getErrorMessage());
                }
                if (statusListener != null)
                    statusListener.onAdError("is", error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClicked() {
                GarrevoLogger.log("IronSource - INTER", "onInterstitialAdClicked");
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                }
            }
        });
        // The load starts only after the listener is in place, so its result reaches the callback
        // from this call.
        IronSource.loadInterstitial();
    }

    /**
     * Shows only when the SDK reports a rewarded video available; otherwise it returns without
     * notice. Events of the ad that is shown go to the callback captured by prepareRewardedVideo.
     */
    void showRewardedVideo(Activity activity, final RewardedCallback rewardedCallback) {

        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
    }

    Boolean isRewardedVideoReady(Activity activity, RewardedCallback rewardedCallback) {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * The listener is stored before prepareRewardedVideo runs, so that method's check failures are
     * reported to this caller.
     */
    void loadRewardedVideo(Activity activity, final RewardedCallback rewardedCallback,
                           AdStatusListener adStatusListener) {
        statusListener = adStatusListener;
        prepareRewardedVideo(activity, rewardedCallback);
    }


}
