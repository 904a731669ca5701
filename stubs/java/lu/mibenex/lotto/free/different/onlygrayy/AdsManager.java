package lu.mibenex.lotto.free.different.onlygrayy;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * STAND-IN for the ad network, which can't be had here. It keeps the ad unit ids that the server
 * sends (252) and logs each request; it fetches and shows nothing.
 */
public abstract class AdsManager {

    private static final String TAG = "AdsStandIn";

    private static String nativeAdUnitId = "";
    private static String interstitialAdUnitId = "";
    private static String rewardedAdUnitId = "";

    public static void setNativeAdUnitId(String id) {
        nativeAdUnitId = id;
    }

    public static void setInterstitialAdUnitId(String id) {
        interstitialAdUnitId = id;
    }

    public static void setRewardedAdUnitId(String id) {
        rewardedAdUnitId = id;
    }

    public static void loadInterstitial() {
        Log.d(TAG, "load interstitial " + interstitialAdUnitId);
    }

    public static void loadBanner(Activity activity, RelativeLayout container) {
        Log.d(TAG, "banner " + nativeAdUnitId + " in " + activity.getLocalClassName());
    }

    public static void showInterstitial(Activity activity) {
        Log.d(TAG, "interstitial " + interstitialAdUnitId + " over " + activity.getLocalClassName());
    }

    public static void showRewardedVideo(Activity activity) {
        Log.d(TAG, "rewarded video " + rewardedAdUnitId + " over " + activity.getLocalClassName());
    }
}
