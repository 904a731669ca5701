package lu.mibenex.lotto.free.similar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import lu.mibenex.lotto.free.different.onlygrayy.AdsManager;

/**
 * Shows ads as far as the server allows them (253); the ad network behind it is AdsManager.
 */
public abstract class AdsHelper {

    /**
     * 0 until the server sends a mode, so no interstitial shows before then.
     */
    private static int adsMode;

    public static void setAdsMode(int mode) {
        adsMode = mode;
    }

    public static boolean isShowAds() {
        // Any positive mode allows ads; 0 and below don't.
        return adsMode > 0;
    }

    /**
     * Shows or hides the screen's banner container; a screen without one is left as it is.
     */
    public static void showBanner(Activity activity, RelativeLayout bannerLayout, boolean show) {
        if (bannerLayout == null) {
            return;
        }
        bannerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // Loads the banner whenever it is shown. The ads mode is not checked here, so the caller
        // decides.
        if (show) {
            AdsManager.loadBanner(activity, bannerLayout);
        }
    }

    public static void showRewardedVideo(Activity activity) {
        AdsManager.showRewardedVideo(activity);
    }

    public static void showInterstitial(Activity activity) {
        if (isShowAds()) {
            AdsManager.showInterstitial(activity);
        }
    }
}
