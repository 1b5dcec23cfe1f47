/*
 * Drives the forgot-password screen, reached from the launch screen through login, against the
 * test server. A registered email gets the server's confirmation in a dialog. Blank and malformed
 * emails are refused by local dialogs, and an unregistered one by the server's text in a snackbar.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.view.forgotPassWord.ForgotPassWordActivity;
import com.vellavia.talent.view.launch.LaunchActivity;
import com.vellavia.talent.view.login.LoginActivity;
import org.junit.Test;

public class ForgotPasswordTest extends AppTest {

    /** A known email is sent to users/forgotPassword and the server's message shows in a dialog. */
    @Test
    public void forgotPasswordShowsServerMessage() {
        // The account must exist on the server first, or the server answers with the unknown-email
        // message instead.
        newUser("cat@example.com", "Cat", "0");
        ForgotPassWordActivity forgot = openForgotPassword();
        submit(forgot, "cat@example.com");
        waitUntil("server message", () -> "A link to reset your password has been sent to cat@example.com".equals(dialogMessage()));
    }

    /** Empty and bad emails are refused by dialogs; an unknown email by the server's message. */
    @Test
    public void forgotPasswordChecksEmailAndShowsUnknownEmail() {
        ForgotPassWordActivity forgot = openForgotPassword();
        // Whitespace only counts as empty, giving the enter-email alert rather than the
        // valid-email one.
        submit(forgot, "  ");
        assertEquals(forgot.getString(R.string.alert_enter_email), dialogMessage());
        // cat@ has no domain; the alert is checked at once, with no wait, so the refusal comes
        // from the screen itself.
        submit(forgot, "cat@");
        assertEquals(forgot.getString(R.string.alert_enter_valid_email), dialogMessage());
        submit(forgot, "nobody@example.com");
        waitUntil("server message", () -> "No account is registered with the email nobody@example.com".equals(snackbarText(forgot)));
    }

    private ForgotPassWordActivity openForgotPassword() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        launch.findViewById(R.id.btn_login).performClick();
        LoginActivity login = follow(launch, LoginActivity.class);
        login.findViewById(R.id.txt_forgot_password).performClick();
        return follow(login, ForgotPassWordActivity.class);
    }

    /**
     * Replaces the field's text each time, so successive submits on one screen don't carry over
     * earlier input.
     */
    private static void submit(ForgotPassWordActivity forgot, String email) {
        ((EditText) forgot.findViewById(R.id.edt_forgot_email)).setText(email);
        forgot.findViewById(R.id.btn_submit).performClick();
    }
}
