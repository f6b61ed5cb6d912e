/*
 * Robolectric tests of the more-apps screens. Tests that need the app list start a local JDK HTTP
 * server with a fixed JSON body and point the applist.url system property at it. Then they drive
 * the activities and check views, started intents, permission requests and dialogs. serve has to
 * run before the activity is built, since ApiClient.getClient reads the property on each call.
 * Results arrive asynchronously, so tests sleep and idle the main looper, mostly through
 * Start.loaded, until the adapter appears. The server is stopped after each test.
 */
package allvideo.downloaderapp.statussaver2021.ad_moreappads;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static allvideo.downloaderapp.statussaver2021.Start.loaded;
import static org.robolectric.Shadows.shadowOf;

import allvideo.downloaderapp.statussaver2021.R;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * Two entries in a fixed order; the second has no banner key, which the hot-apps test relies
     * on when it expects an empty banner for that entry.
     */
    private static final String APPS = "{\"data\":["
            + "{\"appname\":\"One\",\"logo\":\"l1\",\"applink\":\"https://example.com/one\",\"banner\":\"b1\"},"
            + "{\"appname\":\"Two\",\"logo\":\"l2\",\"applink\":\"https://example.com/two\"}]}";

    /**
     * The Robolectric application, whose shadow grants permissions in the permission tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by serve; it stays null in tests that never call serve, which stopServer has to allow
     * for.
     */
    private HttpServer server;

    /** Serves body at sunit.json on a free port and points the app at it. */
    private void serve(String body) throws Exception {
        // Port 0 asks the system for a free port, which is read back below; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/sunit.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters, so a non-ASCII body still
            // matches its header.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The trailing slash is needed because Retrofit rejects a base URL that does not end in a
        // slash.
        System.setProperty("applist.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Child indexes follow the layout order, so only children that have been laid out, for example
     * after loaded, can be read.
     */
    private static String title(RecyclerView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.apptitel)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so repeated calls give successive starts and then
     * null.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Both storage permissions start denied, so the overlay shows and the native-ad frame has no
     * children. Granting only WRITE leaves it visible; the overlay is re-checked on resume and
     * needs both permissions.
     */
    @Test
    public void overlayShowsUntilBothPermissionsAreGrantedAndIsCheckedOnResume() throws Exception {
        serve(APPS);
        var controller = Robolectric.buildActivity(Main_MoreApp_Activity.class).setup();
        Main_MoreApp_Activity main = controller.get();
        View overlay = main.findViewById(R.id.permission_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.Admob_Native_Frame)).getChildCount());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Pausing and then resuming makes the activity go through onResume again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void overlayTapRequestsPermissionsAndADenialWithRationaleAsksAgain() throws Exception {
        serve(APPS);
        Main_MoreApp_Activity main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        View overlay = main.findViewById(R.id.permission_layout);
        overlay.performClick();
        // The overlay tap asks for WRITE and then READ in one request with code 200.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        // WRITE is denied and READ granted. With no rationale flag set, this first result shows no
        // dialog.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(200, request.requestedPermissions, denied);
        assertNull(ShadowDialog.getLatestDialog());

        // Once rationale is reported for WRITE, the same denial shows the alert. Its negative
        // button makes no new request, because the last request stays the same object, and the
        // overlay stays visible.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        main.onRequestPermissionsResult(200, request.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to allow access to both the permissions",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the button click posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The positive button issues a fresh code-200 request, and at that point the test expects
        // the overlay to be gone.
        main.onRequestPermissionsResult(200, request.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request != shadowOf(main).getLastRequestedPermission());
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * loaded waits for the adapter. Then the progress bar is hidden and the two entries appear in
     * server order. Tapping the second opens its applink with ACTION_VIEW.
     */
    @Test
    public void startGridShowsTheAppsAndATapOpensTheLink() throws Exception {
        serve(APPS);
        Main_MoreApp_Activity main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        RecyclerView grid = loaded(main.findViewById(R.id.rvApplist));
        assertEquals(View.GONE, main.findViewById(R.id.progreeebar).getVisibility());
        assertEquals(2, grid.getChildCount());
        assertEquals("One", title(grid, 0));
        assertEquals("Two", title(grid, 1));
        grid.getChildAt(1).performClick();
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/two", open.getDataString());
    }

    @Test
    public void startGridStaysEmptyOnAFailedFetchOrAnEntryMissingAKey() throws Exception {
        serve(APPS);
        // Stopping the server right away leaves the property pointing at a closed port, so the
        // fetch fails.
        server.stop(0);
        Main_MoreApp_Activity main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        // After a failed fetch the screen keeps its loading state: the progress bar stays visible
        // and no adapter is set.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) main.findViewById(R.id.rvApplist)).getAdapter());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progreeebar).getVisibility());

        // This entry lacks applink and banner. The loop waits at most about 3 s (300 × 10 ms) for
        // the progress bar to hide, and the list still gets no adapter.
        serve("{\"data\":[{\"appname\":\"One\",\"logo\":\"l1\"}]}");
        main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        for (int i = 0; i < 300 && main.findViewById(R.id.progreeebar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, main.findViewById(R.id.progreeebar).getVisibility());
        assertNull(((RecyclerView) main.findViewById(R.id.rvApplist)).getAdapter());
    }

    @Test
    public void startButtonShowsAfterOneSecondAndOpensTheSecondScreen() throws Exception {
        serve(APPS);
        Main_MoreApp_Activity main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        View start = main.findViewById(R.id.img_start);
        // idleFor moves the main looper clock forward. At 900 ms the start button is still
        // invisible; at 1000 ms it is visible with one animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.INVISIBLE, start.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(1, shadowOf(start).getAnimations().size());

        // The click starts the second screen and finishes the start screen.
        start.performClick();
        assertEquals(SecondMain_Activity_Ad.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheStartScreenOpensTheExitScreen() throws Exception {
        serve(APPS);
        Main_MoreApp_Activity main = Robolectric.setupActivity(Main_MoreApp_Activity.class);
        main.onBackPressed();
        assertEquals(Master_ExitActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondScreenButtonOpensTheHotApps() {
        // No server is needed: InterAd.showAd calls its callback at once, so the intent is already
        // queued after the click.
        SecondMain_Activity_Ad second = Robolectric.setupActivity(SecondMain_Activity_Ad.class);
        second.findViewById(R.id.hot_apps).performClick();
        assertEquals(Activity_HotApp_Activity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void exitScreenYesEndsTheAppAndNoReturnsToTheStart() {
        Master_ExitActivity exit = Robolectric.setupActivity(Master_ExitActivity.class);
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(nextStarted(exit));

        // A new exit activity is built because the first one is already finishing.
        exit = Robolectric.setupActivity(Master_ExitActivity.class);
        exit.findViewById(R.id.no).performClick();
        assertEquals(Main_MoreApp_Activity.class.getName(), nextStarted(exit).getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void hotAppsShowEveryAppAndTheFeaturedCardAndBackFinishesAndStopsTheTimer() throws Exception {
        serve(APPS);
        // The thread snapshot taken before setup lets the new java.util.Timer thread, named
        // "Timer-" plus a number, be told apart from existing ones; findFirst().get fails the test
        // if no such thread starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        var controller = Robolectric.buildActivity(Activity_HotApp_Activity.class).setup();
        Activity_HotApp_Activity hot = controller.get();
        RecyclerView grid = loaded(hot.findViewById(R.id.rec_applist));
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        RecyclerView card = loaded(hot.findViewById(R.id.view_rcy));
        // The titles are compared as a set, so the test does not depend on the order of the grid.
        assertEquals(Set.of("One", "Two"), Set.of(title(grid, 0), title(grid, 1)));
        for (appdeta entry : Activity_HotApp_Activity.cat_array) {
            // The entry without a banner key is expected to hold an empty string, not null.
            assertEquals(entry.getAppname().equals("One") ? "b1" : "", entry.getBanner());
        }
        grid.getChildAt(0).performClick();
        // The links are built from the lowercased names, so whichever entry comes first, its title
        // predicts its link.
        assertEquals("https://example.com/" + title(grid, 0).toLowerCase(), nextStarted(hot).getDataString());

        // The featured card holds one entry, which may be either app, so its expected link is also
        // derived from its title.
        assertEquals(1, card.getChildCount());
        String featured = title(card, 0);
        card.getChildAt(0).findViewById(R.id.install).performClick();
        Intent open = nextStarted(hot);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/" + featured.toLowerCase(), open.getDataString());

        hot.findViewById(R.id.back).performClick();
        assertTrue(hot.isFinishing());
        // Driving the lifecycle to destroy and then joining for up to 1 s checks that the timer
        // thread has ended.
        controller.pause().stop().destroy();
        timer.join(1000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void checkPermissionsIsTrueOnlyWhenEveryGivenPermissionIsGranted() {
        // A null context, a null array and an empty argument list each count as granted; only a
        // listed permission that is not granted gives false.
        assertTrue(Main_MoreApp_Activity.checkPermissions(null, WRITE_EXTERNAL_STORAGE));
        assertTrue(Main_MoreApp_Activity.checkPermissions(app, (String[]) null));
        assertTrue(Main_MoreApp_Activity.checkPermissions(app));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(Main_MoreApp_Activity.checkPermissions(app, WRITE_EXTERNAL_STORAGE));
        assertFalse(Main_MoreApp_Activity.checkPermissions(app, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE));
    }

    @Test
    public void apiClientFetchesTheParsedAppList() throws Exception {
        serve(APPS);
        // execute runs the call synchronously. The body is read as a map whose "data" list holds
        // both entries.
        Object body = ApiClient.getClient().create(ApiInterface.class).getApplist().execute().body();
        assertEquals(2, ((java.util.List<?>) ((Map<?, ?>) body).get("data")).size());
    }
}
