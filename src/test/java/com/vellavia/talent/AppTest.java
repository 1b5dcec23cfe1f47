package com.vellavia.talent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.request.SignUpRequest;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.utils.prefs.AppPrefs;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.splash.SplashActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubApiServer;

/**
 * Base of the app's tests: a fresh stub API server per test, the base_link preference pointed at
 * it, and helpers that start the app from its launcher activity and follow the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StubApiServer.start(0);
        // The app's prefs singletons outlive a test: start each test on this test's empty prefs.
        AppPrefs.Companion.setInstance(null);
        UserPrefs.INSTANCE.getMemberPref().edit().clear().commit();
        AppPrefs.Companion.getInstance().put(UserPrefs.PrefKeys.Companion.getBaseLinkKey(), server.baseUrl());
    }

    /** FileProvider keeps each authority's roots in a static cache, while each test has its own files directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the io threads talk to the server. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the app as the launcher does: SplashActivity, with CoreApp as the application. */
    protected SplashActivity startApp() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Waits for the activity to start the next one, checks its type, and starts it with that intent. */
    protected <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName() + " from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Creates a user on the server through the app's own API and stores it as logged in. */
    protected LoginResponse logInNewUser(String email, String name, String plan) {
        LoginResponse user = newUser(email, name, plan);
        UserPrefs.INSTANCE.saveUser(user);
        UserPrefs.INSTANCE.setLoggedIn(true);
        return user;
    }

    /** Creates a user (password Secret1!) on the server through the app's own API, storing nothing. */
    protected LoginResponse newUser(String email, String name, String plan) {
        WebserviceBuilder service = RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
        SignUpRequest request = new SignUpRequest(null, name, email, "+12345678901", null,
                "01-02-1990", "Secret1!", "3,7", plan, 0.0, 0.0);
        return service.signUp(request).blockingFirst().getData();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** The message of the dialog shown last, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE...) of the dialog shown last, as a user would. */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar shown last on the activity's window, or null. */
    protected static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
