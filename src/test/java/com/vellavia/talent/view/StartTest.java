/*
 * Checks the splash screen's three exits: the launch screen when nobody is logged in, the
 * dashboard for a stored logged-in user, and an update dialog when the server's minimum version
 * exceeds 10. Before the splash can move on it fetches the membership info and stores it in
 * UserPrefs, and every test reads it there. The update test replaces the stub server with one
 * seeded from an edited copy of data.json and points the app's base link preference at it. The
 * splash's fetch then sees the new value.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.support.utils.prefs.AppPrefs;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.launch.LaunchActivity;
import com.vellavia.talent.view.splash.SplashActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubApiServer;

public class StartTest extends AppTest {

    /** The splash fetches and stores the membership info, then opens the launch screen. */
    @Test
    public void splashStoresMembershipAndOpensLaunchScreen() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        // The splash stores the membership info before it leaves, so its three types can be read
        // from the preferences.
        assertEquals(3, UserPrefs.INSTANCE.getMembership().getMembershipTypes().size());
        // Prints the reached screen and its texts to the test output; it asserts nothing.
        System.out.println("Screen reached: " + launch.getClass().getSimpleName() + " " + texts(launch.getWindow().getDecorView()));
    }

    /** A stored, logged-in user goes from the splash to the dashboard. */
    @Test
    public void splashOpensDashboardForLoggedInUser() {
        // logInNewUser stores a logged-in user, so the splash takes the dashboard branch.
        logInNewUser("ann@example.com", "Ann", "1");
        follow(startApp(), DashBoardActivity.class);
    }

    /** minVersion above 10 stores the membership and asks to update; update opens the store, dismiss closes. */
    @Test
    public void updateDialogOpensStoreOrClosesSplash() throws Exception {
        // This runs before startApp, so the splash's first fetch goes to the new server; 11 is the
        // smallest value above the 10 named in this test.
        restartServerWithMinVersion(11);
        SplashActivity splash = startApp();
        AlertDialog dialog = updateDialog();
        // The membership is stored even when the update dialog stops the splash.
        assertEquals(11, (int) UserPrefs.INSTANCE.getMembership().getMinVersion());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.vellavia.talent", store.getDataString());
        // Choosing update opens the store and leaves the splash open.
        assertFalse(splash.isFinishing());

        // A fresh splash and a fresh dialog are needed for the dismiss path.
        splash = startApp();
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    private AlertDialog updateDialog() {
        // Polls until the latest dialog is a showing AlertDialog whose positive button reads
        // Update.
        waitUntil("update dialog", () -> "Update".equals(dialogButton(DialogInterface.BUTTON_POSITIVE)));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogButton(int which) {
        // Before any dialog exists, or while a dialog of another kind is the latest, null keeps
        // the poll waiting.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return null;
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? dialog.getButton(which).getText().toString() : null;
    }

    /** Replaces this test's server by one seeded from a copy of data.json with another minVersion. */
    private void restartServerWithMinVersion(int minVersion) throws Exception {
        Path data = Files.createTempFile("data", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        // Only the first "minVersion" key is rewritten, with any spaces around its colon, so a
        // value such as "minVersion" : 3 becomes "minVersion": 11.
        Files.write(data, json.replaceFirst("\"minVersion\"\\s*:\\s*\\d+", "\"minVersion\": " + minVersion)
                .getBytes(StandardCharsets.UTF_8));
        data.toFile().deleteOnExit();
        server.stop();
        // Port 0 lets the system choose a free port; baseUrl reports the one it got.
        server = StubApiServer.start(0, data.toString());
        // The app reads its base URL from this preference, so its calls go to the new server.
        AppPrefs.Companion.getInstance().put(UserPrefs.PrefKeys.Companion.getBaseLinkKey(), server.baseUrl());
    }
}
