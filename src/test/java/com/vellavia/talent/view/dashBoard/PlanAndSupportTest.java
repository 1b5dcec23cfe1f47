/*
 * Exercises the plan details and support pages, which the dashboard fills from the membership info
 * stored at startup. The tests check their texts and the badge, the copy buttons, the read-only
 * plans link and the mail and dial intents. Each test logs in a user with a plan code and follows
 * the splash to the dashboard. The last test empties UserPrefs's cached memberPrefs field by
 * reflection to act like a new process. It then checks that a dashboard built directly still reads
 * the saved membership.
 */
package com.vellavia.talent.view.dashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.signUp.SignUpStep2Activity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PlanAndSupportTest extends AppTest {

    /**
     * A gold user's dashboard opens on the plan details: the stored account and support
     * details, both copy buttons filling the clipboard, the gold badge, View plan opening the plans
     * read-only.
     */
    @Test
    public void planDetailsShowAccountCopyToClipboardAndViewPlan() {
        DashBoardActivity dash = openDashBoard("1");
        // The page's texts, in view order, hold the stored account and support details followed by
        // the View plan button's label.
        assertEquals("[Name : Talent Support, Bank name : Example Bank, Account number : 123456789012, "
                + "Bank code : TLNT0001234, Email : support@talent.example, "
                + "Pay the plan price to this account and send the receipt to support., View plan]",
                texts(dash.findViewById(R.id.box_dashboard)).toString());
        ImageView badge = dash.findViewById(R.id.img_bank_type);
        waitUntil("the badge", () -> badge.getDrawable() != null);
        // Plan "1" shows the gold badge here as well as in the drawer.
        assertEquals(R.drawable.icn_gold_nav, shadowOf(badge.getDrawable()).getCreatedFromResId());

        ClipboardManager clipboard = (ClipboardManager) dash.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy icon replaces the clipboard's primary clip, so the clip is checked right after
        // each click.
        dash.findViewById(R.id.img_copy_bank_account).performClick();
        assertEquals("123456789012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        dash.findViewById(R.id.img_copy_bank_ifsc).performClick();
        assertEquals("TLNT0001234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // View plan opens the plans in read-only mode, so Sign up is hidden.
        dash.findViewById(R.id.btn_bank_detail_view_plan).performClick();
        SignUpStep2Activity plans = follow(dash, SignUpStep2Activity.class);
        assertEquals(View.GONE, plans.findViewById(R.id.btn_signup).getVisibility());
    }

    /** The stored support email and phone; taps open the mail composer and the dialer. */
    @Test
    public void supportShowsContactsAndOpensMailAndDialer() {
        // Plan "2" opens on discover people, so the support page has to be picked from the menu.
        DashBoardActivity dash = openDashBoard("2");
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        // The support fragment's view may not exist right after the menu action, so its email
        // field is awaited.
        waitUntil("the support page", () -> dash.findViewById(R.id.txt_support_email) != null);
        View email = dash.findViewById(R.id.txt_support_email);
        View phone = dash.findViewById(R.id.txt_support_phone);
        assertEquals("[support@talent.example]", texts(email).toString());
        assertEquals("[+10000000000]", texts(phone).toString());

        // The email opens an ACTION_SENDTO intent with a mailto URI whose scheme-specific part is
        // the address.
        email.performClick();
        Intent mail = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@talent.example", mail.getData().getSchemeSpecificPart());
        // The phone opens ACTION_DIAL with a tel URI, which shows the dialer without placing a
        // call.
        phone.performClick();
        Intent dial = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+10000000000", dial.getData().getSchemeSpecificPart());
    }

    /** A dashboard brought back after the app's process ended reads the membership saved before. */
    @Test
    public void membershipSavedBeforeARestartIsRead() throws Exception {
        // memberPrefs is static, so get and set take null in place of an instance.
        Field memberPrefs = UserPrefs.class.getDeclaredField("memberPrefs");
        memberPrefs.setAccessible(true);
        memberPrefs.set(null, null); // this test's own preferences, not those an earlier test read
        openDashBoard("1");
        memberPrefs.set(null, null); // a new process: nothing read yet
        // The dashboard is built directly with no splash, so the membership can only come from
        // what was saved earlier, not from a new fetch.
        DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertTrue(texts(dash.findViewById(R.id.box_dashboard)).contains("Email : support@talent.example"));
    }

    /**
     * Logs in the same user with the given plan code each time and follows the splash to the
     * dashboard.
     */
    private DashBoardActivity openDashBoard(String plan) {
        logInNewUser("ann@example.com", "Ann Lee", plan);
        return follow(startApp(), DashBoardActivity.class);
    }
}
