/*
 * Drives log-in from the launch screen against the test server. The first test checks what a
 * successful log-in stores in UserPrefs and that the dashboard opens as a fresh task. It also
 * checks that the push token reaches the server once, even after a second log-in with a new token.
 * The second test checks the local field alerts, and that a server refusal leaves nothing stored.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.launch.LaunchActivity;
import com.vellavia.talent.view.login.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    /**
     * Logging in stores the user, the flag and the membership id, sends the push token
     * once, and opens the dashboard as a new task.
     */
    @Test
    public void logInStoresUserSendsTokenOnceAndOpensDashboard() throws InterruptedException {
        // Plan "2" is expected back below as membership id 2.
        LoginResponse user = newUser("bob@example.com", "Bob", "2");
        // Set before logging in so a token is there to send once the log-in succeeds.
        UserPrefs.INSTANCE.setToken("push-token-1");
        LoginActivity login = openLogin();
        logIn(login, "bob@example.com", "Secret1!");
        DashBoardActivity dashBoard = follow(login, DashBoardActivity.class);

        // Masking with both flags ignores any other flags on the intent; both of these must be
        // set.
        int flags = dashBoard.getIntent().getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(user.getUserId(), UserPrefs.INSTANCE.getUser().getUserId());
        assertEquals("Bob", UserPrefs.INSTANCE.getUser().getName());
        assertTrue(UserPrefs.INSTANCE.isLoggedIn());
        assertEquals(2, (int) UserPrefs.INSTANCE.getMembership().getMembershipId());
        // Waits for the server to hold the first token and for the stored send status to be true;
        // the later log-in runs with that status in place.
        waitUntil("token sent", () -> "push-token-1".equals(server.tokenOf(user.getUserId()))
                && Boolean.TRUE.equals(UserPrefs.INSTANCE.getTokenServerStatus()));

        // A later log-in does not send the token again.
        UserPrefs.INSTANCE.setToken("push-token-2");
        // A fresh LoginActivity built directly, skipping the launch screen, with everything stored
        // by the first log-in still in place.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, "bob@example.com", "Secret1!");
        follow(again, DashBoardActivity.class);
        // No event marks a send that should not happen, so a fixed pause gives a wrongly sent
        // token time to reach the server before the check.
        Thread.sleep(500); // time for a token sent again to arrive
        assertEquals("push-token-1", server.tokenOf(user.getUserId()));
    }

    /** Empty email, bad email and empty password are refused by dialogs; a wrong password by the server's message. */
    @Test
    public void logInChecksFieldsAndShowsServerMessage() {
        newUser("bob@example.com", "Bob", "0");
        LoginActivity login = openLogin();
        // Each invalid case is checked at once on the same screen; this works because logIn
        // overwrites both fields every time.
        logIn(login, " ", "Secret1!");
        assertEquals(login.getString(R.string.alert_enter_email), dialogMessage());
        logIn(login, "bob@example", "Secret1!");
        assertEquals(login.getString(R.string.alert_enter_valid_email), dialogMessage());
        logIn(login, "bob@example.com", "");
        assertEquals(login.getString(R.string.alert_enter_password), dialogMessage());

        // Passes every local check, so only the server can refuse it.
        logIn(login, "bob@example.com", "Wrong1!xx");
        waitUntil("server message", () -> "Wrong password".equals(snackbarText(login)));
        // A refused log-in must store neither the logged-in flag nor the user.
        assertFalse(UserPrefs.INSTANCE.isLoggedIn());
        assertEquals(null, UserPrefs.INSTANCE.getUser());
    }

    private LoginActivity openLogin() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        launch.findViewById(R.id.btn_login).performClick();
        return follow(launch, LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
