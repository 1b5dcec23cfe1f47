/*
 * Runs the change-password screen end to end against the stub server. openChangePassword logs a
 * new user in, starts the app, and follows the dashboard, the profile menu and its change-password
 * item to the screen; submit fills the three fields and presses the button. One test checks that a
 * valid change reaches both the server and the stored user, and that nothing is left blocking the
 * screen. The other test runs five refused inputs and checks that neither the server nor the
 * stored password changed.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.widget.EditText;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.changePassword.ChangePasswordActivity;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChangePasswordTest extends AppTest {

    /** A changed password goes to the server, is stored, and leaves the screen usable. */
    @Test
    public void changePasswordStoresNewPasswordAndUnblocksScreen() {
        ChangePasswordActivity screen = openChangePassword();
        submit(screen, "Secret1!", "Newpass2!", "Newpass2!");
        // The change goes through the io threads, so the test waits until the stored user carries
        // the new password before it reads the server.
        waitUntil("the new password stored", () -> "Newpass2!".equals(UserPrefs.INSTANCE.getUser().getPassword()));

        // Logging in with the new password through a separate client shows that the server, not
        // only the prefs, holds it.
        assertEquals(200, (int) service().login("cp@example.com", "Newpass2!").blockingFirst().getStatus());
        // A zero under this mask means the window takes touches again, so whatever blocked input
        // during the call was lifted.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Only dialogs whose base context is this screen are checked, so dialogs shown by earlier
        // screens are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == screen) assertFalse(dialog.isShowing());
        }
    }

    /** The change-password checks: each refusal shows its dialog and nothing reaches the server. */
    @Test
    public void changePasswordChecksFields() {
        ChangePasswordActivity screen = openChangePassword();
        // Each row holds the old, new and confirm values and the expected message. Each row breaks
        // one rule and keeps the others well formed; the last row uses an old password other than
        // Secret1!, the one newUser signs up with.
        String[][] cases = {
                {"", "Newpass2!", "Newpass2!", "Please enter old password"},
                {"Secret1!", "", "Newpass2!", "Please enter new password"},
                {"Secret1!", "Newpass2!", "", "Please enter confirm password"},
                {"Secret1!", "Newpass2!", "Other3!", "Please enter new password and confirm password same"},
                {"Wrong1!", "Newpass2!", "Newpass2!", "Please enter valid old password"},
        };
        for (String[] c : cases) {
            submit(screen, c[0], c[1], c[2]);
            assertEquals(c[3], dialogMessage());
            // Once dismissed, the dialog no longer counts as showing, so a next click that shows
            // no dialog gives null instead of this row's message.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A 401 for the new password shows that no case changed it on the server.
        assertEquals(401, (int) service().login("cp@example.com", "Newpass2!").blockingFirst().getStatus());
        assertEquals("Secret1!", UserPrefs.INSTANCE.getUser().getPassword());
    }

    /** Logged in, from the start: dashboard, drawer header to the own profile, its change-password menu. */
    private ChangePasswordActivity openChangePassword() {
        // The user is stored before the app starts, so follow expects the splash to open the
        // dashboard and fails otherwise.
        logInNewUser("cp@example.com", "Cara Page", "1");
        DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
        dash.findViewById(R.id.ll_profile).performClick();
        // The menu item shows up only some time after the click, so it is polled for instead of
        // read at once.
        waitUntil("the profile menu", () -> dash.getToolbar().getMenu().findItem(R.id.action_change_password) != null);
        dash.getToolbar().getMenu().performIdentifierAction(R.id.action_change_password, 0);
        return follow(dash, ChangePasswordActivity.class);
    }

    /**
     * All three fields are overwritten on each call, so no case inherits text from the one before.
     */
    private void submit(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.edt_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edt_confirm_password)).setText(confirm);
        screen.findViewById(R.id.btn_submit_password).performClick();
    }

    /**
     * Calls through this client go straight to the server, past the screens' callbacks.
     */
    private static WebserviceBuilder service() {
        return RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
    }
}
