package allvideo.downloaderapp.statussaver2021;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here: starts the manifest's launcher activity under Robolectric and prints what
 * the start screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = loaded(screen.findViewById(R.id.rvApplist));
        System.out.println(screen.getClass().getSimpleName() + ": permission overlay "
                + (screen.findViewById(R.id.permission_layout).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("app: " + ((TextView) grid.getChildAt(i).findViewById(R.id.apptitel)).getText());
        }
    }

    /** Runs the main looper until the list has its adapter from the app-list server, then lays it out. */
    public static RecyclerView loaded(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 1600);
        return list;
    }
}
