/*
 * Robolectric tests that drive GarrevoAdvertise and GarrevoBannerAd through real activities and
 * record every callback and status message, in order, in one list. Before each test, the static
 * fields that the library and the SDK classes keep for the whole process are cleared by
 * reflection. This stops one test's adapters, network init, app-open time or activity count from
 * reaching the next. Helpers build an activity that called GarrevoPlus.init, move its open time
 * back past the interstitial limit, and inflate a banner with a given size attribute.
 */
package me.garrevo.cheshmakplussdk.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppStateMonitor;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.SdkPreferences;
import me.garrevo.cheshmakplussdk.core.TimeProvider;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {

    /**
     * One list for all three listener kinds, so each assertion checks the order across them.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdStatusListener statusListener = (network, message) -> heard.add(network + ": " + message);

    private final InterstitialCallback interstitialCallback = new InterstitialCallback() {
        public void onAdOpened() { heard.add("opened"); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdFailedToLoad(String message) { heard.add("failed: " + message); }
    };

    private final RewardedCallback rewardedCallback = new RewardedCallback() {
        public void onRewardedVideoAdOpened() { heard.add("video opened"); }
        public void onRewardedVideoAdClicked() { heard.add("video clicked"); }
        public void onRewardedVideoAdClosed() { heard.add("video closed"); }
        public void onRewardedVideoAdRewarded() { heard.add("video rewarded"); }
        public void onRewardedVideoAdShowFailed(String message) { heard.add("video failed: " + message); }
    };

    /**
     * Every field here is static and would otherwise carry the previous test's state in the same
     * JVM; for example, a cached GarrevoAdvertise adapter would outlive its test.
     */
    @Before
    public void resetProcessState() {
        ReflectionHelpers.setStaticField(IronSourceAdapter.class, "initialized", false);
        ReflectionHelpers.setStaticField(IronSource.class, "initialized", false);
        ReflectionHelpers.setStaticField(UnityAds.class, "listener", null);
        ReflectionHelpers.setStaticField(UnityAdsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GarrevoAdvertise.class, "ironSourceAdapter", null);
        ReflectionHelpers.setStaticField(GarrevoAdvertise.class, "unityAdapter", null);
        ReflectionHelpers.setStaticField(SdkPreferences.class, "instance", null);
        // Back to 0, so only this test's started activities count toward isInBackground.
        ReflectionHelpers.setStaticField(AppStateMonitor.class, "startedActivities", 0);
    }

    /** An activity whose onCreate called GarrevoPlus.init; it is started unless told otherwise. */
    private ActivityController<Activity> app(String ironSourceAppKey, String unityGameId) {
        // Only create() runs before init, so the monitor that init registers sees the later
        // start(), and that start stores the app-open time.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).create();
        GarrevoPlus.init(app.get(), ironSourceAppKey, unityGameId, true);
        return app;
    }

    private Activity openedLongAgo(String ironSourceAppKey, String unityGameId) {
        Activity activity = app(ironSourceAppKey, unityGameId).start().resume().get();
        // Runs after start(), which had just stored now as the open time; 31,000 ms ago is past
        // the 30,000 ms interval in GarrevoConfig, so interstitials are no longer held back.
        SdkPreferences.getInstance().setAppOpenTime(TimeProvider.now() - 31_000);
        return activity;
    }

    private GarrevoBannerAd banner(Activity activity, String bannerSize) {
        GarrevoBannerAd banner = new GarrevoBannerAd(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.banner_size, bannerSize).build());
        banner.showBanner(activity, statusListener);
        return banner;
    }

    @Test
    public void ironSourceBannerTakesItsSizeFromTheAttribute() {
        Activity activity = app("is-key", "unity-game").start().get();

        GarrevoBannerAd large = banner(activity, "1");
        assertTrue(large.getChildAt(0) instanceof IronSourceBannerLayout);
        float density = activity.getResources().getDisplayMetrics().density;
        // Size "1" gives an IronSource banner 90 dp tall, so its height in pixels is 90 times the
        // density: 180 at density 2.
        assertEquals(Math.round(90 * density), large.getChildAt(0).getLayoutParams().height);

        assertEquals(0, banner(activity, "2").getChildCount());
        // The size-1 banner added nothing here; the size-2 banner stays empty and its refusal is
        // the only entry.
        assertEquals(Arrays.asList("is: Garrevo not available"), heard);
    }

    @Test
    public void unityBannerShowsWithoutAnIronSourceKey() {
        // An empty IronSource key makes isIronSource false, so the Unity adapter fills the banner.
        Activity activity = app("", "unity-game").start().get();

        // "0" is the size that keeps a Unity banner on.
        GarrevoBannerAd banner = banner(activity, "0");
        assertEquals(1, banner.getChildCount());
        assertFalse(banner.getChildAt(0) instanceof IronSourceBannerLayout);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void ironSourceInterstitialLoadsAndShows() {
        Activity activity = openedLongAgo("is-key", "unity-game");

        GarrevoAdvertise.loadInterstitial(activity, interstitialCallback, statusListener);
        assertTrue(GarrevoAdvertise.isInterstitialReady(activity, interstitialCallback));
        GarrevoAdvertise.showInterstitial(activity, interstitialCallback);
        assertEquals(Arrays.asList("opened", "closed"), heard);
    }

    @Test
    public void noInterstitialShowsSoonAfterTheAppOpened() {
        // The app opened just now, inside the 30 s interval.
        Activity activity = app("is-key", "unity-game").start().get();

        GarrevoAdvertise.loadInterstitial(activity, interstitialCallback, statusListener);
        GarrevoAdvertise.showInterstitial(activity, interstitialCallback);
        // Show was skipped without any callback or status, yet the loaded ad is still ready.
        assertTrue(heard.isEmpty());
        assertTrue(GarrevoAdvertise.isInterstitialReady(activity, interstitialCallback));
    }

    @Test
    public void unityInterstitialClosesThroughTheManager() {
        Activity activity = openedLongAgo("", "unity-game");

        GarrevoAdvertise.loadInterstitial(activity, interstitialCallback, statusListener);
        assertTrue(GarrevoAdvertise.isInterstitialReady(activity, interstitialCallback));
        GarrevoAdvertise.showInterstitial(activity, interstitialCallback);
        // Unity reports only the close, which reaches the callback through UnityAdsManager.
        assertEquals(Arrays.asList("closed"), heard);
    }

    @Test
    public void rewardedVideosShowOnBothNetworks() {
        Activity activity = openedLongAgo("is-key", "unity-game");
        GarrevoAdvertise.loadRewardedVideo(activity, rewardedCallback, statusListener);
        assertTrue(GarrevoAdvertise.isRewardedVideoReady(activity, rewardedCallback));
        GarrevoAdvertise.showRewardedVideo(activity, rewardedCallback);
        // IronSource reports the open before the reward and the close.
        assertEquals(Arrays.asList("video opened", "video rewarded", "video closed"), heard);

        heard.clear();
        // Running init again with an empty key moves the same process to Unity Ads, because
        // GarrevoAdvertise rechecks the key on each call.
        GarrevoPlus.init(activity, "", "unity-game", true);
        GarrevoAdvertise.loadRewardedVideo(activity, rewardedCallback, statusListener);
        assertTrue(GarrevoAdvertise.isRewardedVideoReady(activity, rewardedCallback));
        GarrevoAdvertise.showRewardedVideo(activity, rewardedCallback);
        // Unity reports no open event.
        assertEquals(Arrays.asList("video rewarded", "video closed"), heard);
    }

    @Test
    public void refusalsReachTheStatusListener() {
        ActivityController<Activity> app = app("is-key", "unity-game");
        // No activity has started yet, so the monitor counts 0 and IronSource refuses with "app in
        // background".
        GarrevoAdvertise.loadInterstitial(app.get(), interstitialCallback, statusListener);

        app.start();
        // Written straight into the file SdkPreferences reads; mode 0 is MODE_PRIVATE.
        app.get().getSharedPreferences("garrevo_sdk_preference", 0).edit().putBoolean("ADVERTISE_STATE", false).commit();
        GarrevoAdvertise.loadRewardedVideo(app.get(), rewardedCallback, statusListener);

        app.get().getSharedPreferences("garrevo_sdk_preference", 0).edit().putBoolean("ADVERTISE_STATE", true).commit();
        // With both keys empty the Unity path is chosen, and it refuses for the empty game id.
        GarrevoPlus.init(app.get(), "", "", true);
        GarrevoAdvertise.loadInterstitial(app.get(), interstitialCallback, statusListener);

        assertEquals(Arrays.asList("is: app in background", "is: Advertise not enable", "un: gameId is Empty"), heard);
    }

    @Test
    public void theAppIsInBackgroundOnceEachActivityThatCalledInitStopped() {
        // init unregisters the shared monitor before registering it, so each start counts once: 1
        // and 2 after the starts, then 1 and 0 after the stops.
        ActivityController<Activity> first = app("is-key", "unity-game").start();
        ActivityController<Activity> second = app("is-key", "unity-game").start();
        first.stop();
        second.stop();

        GarrevoAdvertise.loadInterstitial(second.get(), interstitialCallback, statusListener);
        assertEquals(Arrays.asList("is: app in background"), heard);
    }
}
