/*
 * Checks the dashboard's drawer and page switching for each plan. The premium plan opens on
 * discover people with choose plan hidden; the free and gold plans open on the plan details with
 * events and people hidden. The first test uploads a profile picture through the app's own
 * Retrofit service, then starts the app. It walks through the drawer items, opens the own profile
 * and goes back, presses back at the root, and logs out. The current page is the fragment in
 * box_dashboard, and menu items are triggered through performIdentifierAction, as a tap would.
 */
package com.vellavia.talent.view.dashBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.utils.MultipartHelper;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.bank.BankDetailFragment;
import com.vellavia.talent.view.dashBoard.event.EventsFragment;
import com.vellavia.talent.view.dashBoard.people.DiscoverPeopleFragment;
import com.vellavia.talent.view.dashBoard.profile.ProfileFragment;
import com.vellavia.talent.view.dashBoard.support.SupportFragment;
import com.vellavia.talent.view.launch.LaunchActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DashBoardTest extends AppTest {

    /**
     * A premium user's dashboard: the drawer header's name, photo and badge, discover people
     * first, each menu item's page, the header to the own profile and back, back at the root asking
     * to exit, and logout through its confirmation to the launch screen with the prefs cleared.
     */
    @Test
    public void dashboardHeaderMenuProfileExitAndLogout() throws Exception {
        // Plan "2" is the premium plan, as the premium badge checked below shows.
        LoginResponse ann = logInNewUser("ann@example.com", "Ann Lee", "2");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ann.png");
        // The embedded PNG is written to the cache directory so it can be sent as a multipart
        // file.
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        // blockingFirst waits for the upload's answer, and the picture URL the server returns is
        // stored on the user.
        ann.setPictureUrl(service().profileImageSave(MultipartHelper.INSTANCE.createTextPart("" + ann.getUserId()),
                MultipartHelper.INSTANCE.createFilePart("files", photo)).blockingFirst().getData().getPictureUrl());
        // The user is saved again so the drawer header finds the picture URL when the dashboard
        // starts.
        UserPrefs.INSTANCE.saveUser(ann);

        DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
        NavigationView nav = dash.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("[Ann Lee]", texts(header).toString());
        ImageView picture = header.findViewById(R.id.img_user_profile);
        // The header shows the placeholder first, so the wait needs a drawable other than the
        // placeholder, meaning the downloaded photo.
        waitUntil("the photo from the server", () -> picture.getDrawable() != null
                && resIdOf(picture.getDrawable()) != R.drawable.icn_profile_place_holder);
        assertEquals(R.drawable.icn_premium_nav, badge(dash));
        assertTrue(page(dash) instanceof DiscoverPeopleFragment);
        assertFalse(nav.getMenu().findItem(R.id.nav_choose_plan).isVisible());

        // The two arrays run in parallel: item i must open page i; choose plan opens
        // BankDetailFragment. The last item returns to discover people, so the later back press
        // starts from the root page.
        int[] items = {R.id.nav_events, R.id.nav_choose_plan, R.id.nav_support, R.id.nav_discover_people};
        Class<?>[] pages = {EventsFragment.class, BankDetailFragment.class, SupportFragment.class, DiscoverPeopleFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(dash, items[i]);
            assertEquals(pages[i], page(dash).getClass());
        }

        // The header's profile row opens the user's own profile, so isPeople must be false.
        header.findViewById(R.id.ll_profile).performClick();
        waitUntil("the own profile", () -> page(dash) instanceof ProfileFragment);
        assertFalse(((ProfileFragment) page(dash)).isPeople());
        // Back from the profile returns to discover people and does not exit.
        dash.onBackPressed();
        waitUntil("back to discover people", () -> page(dash) instanceof DiscoverPeopleFragment);

        // At the root page, back asks to exit, and the negative button keeps the dashboard open.
        dash.onBackPressed();
        assertEquals("Do you want to exit the app?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dash.isFinishing());

        select(dash, R.id.nav_logout);
        assertEquals("Are you sure you want to log out?", dialogMessage());
        // Confirming logout clears the stored user and the logged-in flag, starts the launch
        // screen and finishes the dashboard.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(UserPrefs.INSTANCE.getUser());
        assertFalse(UserPrefs.INSTANCE.isLoggedIn());
        follow(dash, LaunchActivity.class);
        assertTrue(dash.isFinishing());
    }

    /** The dashboard's other branch: free and gold plans open on the plan details, without people and events. */
    @Test
    public void freeAndGoldPlansOpenOnPlanDetails() {
        // Plan codes "0" and "1" are free and gold, as the badges show; each pass logs in a new
        // user with its own email and starts the app again.
        String[] plans = {"0", "1"};
        int[] badges = {R.drawable.icn_free_nav, R.drawable.icn_gold_nav};
        for (int i = 0; i < plans.length; i++) {
            logInNewUser("user" + i + "@example.com", "User " + i, plans[i]);
            DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
            Menu menu = ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu();
            assertTrue(page(dash) instanceof BankDetailFragment);
            assertFalse(menu.findItem(R.id.nav_events).isVisible());
            assertFalse(menu.findItem(R.id.nav_discover_people).isVisible());
            assertTrue(menu.findItem(R.id.nav_choose_plan).isVisible());
            assertEquals(badges[i], badge(dash));
        }
    }

    /** A 16x16 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAMUlEQVR4XmN4KZcMR/8PssMRLnEGXBK4xOmggRhFyOKDUQMxipDFB6MGYhQhiw9CDQBqvpiQCTdjyQAAAABJRU5ErkJggg==";

    private static WebserviceBuilder service() {
        // The service comes from the app's own Retrofit client, so the test's direct calls reach
        // the same server as the app.
        return RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
    }

    private static Fragment page(DashBoardActivity dash) {
        return dash.getSupportFragmentManager().findFragmentById(R.id.box_dashboard);
    }

    /** Picks a drawer menu item as a tap does, through the NavigationView's listener. */
    private void select(DashBoardActivity dash, int item) {
        ((NavigationView) dash.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitUntil("the menu item's page", () -> true);
    }

    private int badge(DashBoardActivity dash) {
        // The badge sits in the drawer header; its drawable is awaited, not read at once.
        ImageView badge = ((NavigationView) dash.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_plane_badge);
        waitUntil("the badge", () -> badge.getDrawable() != null);
        return resIdOf(badge.getDrawable());
    }

    private static int resIdOf(Drawable drawable) {
        // Robolectric's shadow keeps the resource id a drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
