/*
 * Shows the exit prompt: the yes button calls finishAffinity, and the no button opens the start
 * screen, then finishes this prompt so it does not stay under the start screen in the back stack.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import allvideo.downloaderapp.statussaver2021.R;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks whether to exit: Yes ends the app, No returns to the start screen.
 */
public class Master_ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_exit_activity);
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity, so no new screen is started.
        findViewById(R.id.yes).setOnClickListener(view -> finishAffinity());
        findViewById(R.id.no).setOnClickListener(view -> {
            startActivity(new Intent(Master_ExitActivity.this, Main_MoreApp_Activity.class));
            finish();
        });
    }
}
