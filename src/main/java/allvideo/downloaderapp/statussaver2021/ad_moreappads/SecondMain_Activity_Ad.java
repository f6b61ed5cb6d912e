/*
 * Shows a screen with one hot-apps button. A tap hands the interstitial singleton this activity
 * and a callback. The hot-apps screen is started only from inside that callback, so moving on
 * waits until the ad step reports it is done.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import allvideo.downloaderapp.statussaver2021.R;
import allvideo.downloaderapp.statussaver2021.ads.InterAd;
import allvideo.downloaderapp.statussaver2021.ads.MyCallbackAds;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen after the start button. Its one button leads through an interstitial to the hot-apps
 * screen.
 */
public class SecondMain_Activity_Ad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secondmain_activity_ad);
        findViewById(R.id.hot_apps).setOnClickListener(view -> InterAd.getInstance().showAd(SecondMain_Activity_Ad.this, new MyCallbackAds() {
            @Override
            public void callbackCall() {
                // This activity is not finished here, so back from the hot-apps screen returns to
                // it.
                startActivity(new Intent(SecondMain_Activity_Ad.this, Activity_HotApp_Activity.class));
            }
        }));
    }
}
