// Stand-in for the ad network's interstitial and native ads, which are not rebuilt here: no ad is
// loaded, so an interstitial calls its callback at once and the native slot stays empty.
package allvideo.downloaderapp.statussaver2021.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdGoogle {
    private static final AdGoogle INSTANCE = new AdGoogle();

    public static AdGoogle getInstance() {
        return INSTANCE;
    }

    public void showInter(MyCallbackAds callback) {
        callback.callbackCall();
    }

    public void showNativeSmall(Activity activity, FrameLayout frame) {
    }
}
