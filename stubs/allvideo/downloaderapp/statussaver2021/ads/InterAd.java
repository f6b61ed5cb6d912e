// Stand-in for the ad network's interstitial, which is not rebuilt here: no ad is loaded, so the
// callback is called at once.
package allvideo.downloaderapp.statussaver2021.ads;

import android.app.Activity;

public class InterAd {
    private static final InterAd INSTANCE = new InterAd();

    public static InterAd getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, MyCallbackAds callback) {
        callback.callbackCall();
    }
}
