package allvideo.downloaderapp.statussaver2021.ads;

/**
 * Called once an ad is done (shown and closed, or not shown), so the screen can move on.
 */
public interface MyCallbackAds {
    void callbackCall();
}
