/*
 * Checks how the login screen reports failures. One test points the app's base link at a loopback
 * port with no listener and drives a real log-in through the form. The other posts sticky
 * TextHolder events straight to EventBus and reads the snackbar each one produces. Both reach
 * LoginActivity through the launch screen, and two private helpers read the window's touch flag
 * and the shown dialogs to tell whether the progress is up.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.support.utils.TextHolder;
import com.vellavia.talent.support.utils.prefs.AppPrefs;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.launch.LaunchActivity;
import com.vellavia.talent.view.login.LoginActivity;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ErrorsTest extends AppTest {

    /** A call that fails shows its message as a snackbar; the progress blocks touches only while it runs. */
    @Test
    public void failedCallShowsSnackbarAndProgressBlocksTouchesWhileRunning() throws Exception {
        LoginActivity login = openLogin();
        int closedPort;
        // Port 0 lets the system pick a free loopback port; closing the socket at the end of the
        // try block leaves that port with no listener, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        AppPrefs.Companion.getInstance().put(UserPrefs.PrefKeys.Companion.getBaseLinkKey(),
                "http://127.0.0.1:" + closedPort + "/api/");
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("er@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("Secret1!");
        login.findViewById(R.id.btn_login).performClick();

        // Asserted straight after the click, before anything waits, which is while the request is
        // still running.
        assertTrue(blocked(login));
        assertTrue(progressShowing(login));
        waitUntil("the snackbar", () -> snackbarText(login) != null);
        // Not one of the replaced kinds: the failure's own text, naming the port it could not reach.
        assertTrue(snackbarText(login), snackbarText(login).contains(String.valueOf(closedPort)));
        // Once the snackbar shows, both the touch block and the progress dialog must be gone.
        assertFalse(blocked(login));
        assertFalse(progressShowing(login));
    }

    /**
     * The rules in CoreActivity.showError, fed the texts real failures carry on a device: an
     * unresolved host gives no_internet; 500, timeout and exception texts the general message; any
     * other text shows as it is.
     */
    @Test
    public void showErrorReplacesKnownFailureTexts() {
        LoginActivity login = openLogin();
        String noInternet = login.getString(R.string.no_internet);
        String general = login.getString(R.string.str_global_error_msg);
        // Each row pairs the failure text to post with the snackbar text expected; the last row
        // matches no replacement and shows unchanged.
        String[][] cases = {
                {"Unable to resolve host \"api.example\": No address associated with hostname", noInternet},
                {"HTTP 500 Internal Server Error", general},
                {"timeout", general},
                {"java.lang.IllegalStateException: Expected BEGIN_OBJECT but was STRING", general},
                {"Wrong password", "Wrong password"},
        };
        for (String[] c : cases) {
            // Posted sticky so the activity receives it from EventBus; idling the main looper for
            // a second lets delivery and display run before the text is read.
            EventBus.getDefault().postSticky(new TextHolder(c[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(c[1], snackbarText(login));
        }
    }

    private LoginActivity openLogin() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        launch.findViewById(R.id.btn_login).performClick();
        return follow(launch, LoginActivity.class);
    }

    /**
     * True when the window carries FLAG_NOT_TOUCHABLE, the sign that touches are blocked during
     * the call.
     */
    private static boolean blocked(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Looks for a showing dialog whose context wraps this activity; the dialog's context is a
     * ContextWrapper, so its base context is compared with the screen by identity.
     */
    private static boolean progressShowing(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == screen && dialog.isShowing()) return true;
        }
        return false;
    }
}
