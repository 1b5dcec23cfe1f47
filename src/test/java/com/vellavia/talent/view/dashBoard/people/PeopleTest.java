/*
 * Tests discover people and the person detail screen against the stub server. openPeople seeds
 * three other users and uploads twelve pictures for one of them. It then logs in a premium user
 * and waits for the three people rows. The fields it sets (carla, ann, dash, list) are shared by
 * the tests and helpers. Rows are read from the list's laid-out children and compared with what
 * the server reports through the app's Retrofit service. The tests also cover a refused search, a
 * favourite answer arriving after a newer search, a failed toggle with the server stopped, and a
 * row reused for a person without talents.
 */
package com.vellavia.talent.view.dashBoard.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.request.SignUpRequest;
import com.vellavia.talent.retrofit.responses.ContentUrl;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.retrofit.responses.PeopleResponse;
import com.vellavia.talent.retrofit.responses.Person;
import com.vellavia.talent.support.utils.MultipartHelper;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.dashBoard.profile.ProfileFragment;
import com.vellavia.talent.view.dashBoard.profile.ProfileImageAdapter;
import com.vellavia.talent.view.discoverPeople.DiscoverPeopleActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PeopleTest extends AppTest {

    /**
     * Set by openPeople and null until it runs; carla is the user with uploaded media, and ann is
     * the logged-in user.
     */
    private LoginResponse carla;
    private LoginResponse ann;
    private DashBoardActivity dash;
    /**
     * The people list on the dashboard; names reads its laid-out children.
     */
    private RecyclerView list;

    /**
     * Everyone else listed; a submitted search filters (no match: the empty view), clearing
     * reloads; the heart toggles the favourite on the server and shows its answer; a row opens the
     * person.
     */
    @Test
    public void discoverPeopleSearchFavouriteAndOpen() {
        openPeople();
        // The logged-in user is not listed; the other three appear in the server's order.
        assertEquals("[Carla Diaz, Bob Stone, Bobby Ray]", names().toString());
        SearchView search = dash.findViewById(R.id.search_view);
        View empty = dash.findViewById(R.id.empty_view_people);

        // Submitting "bob" matches two names, both of which contain that text.
        search.setQuery("bob", true);
        waitUntil("the search result", () -> names().size() == 2);
        assertEquals("[Bob Stone, Bobby Ray]", names().toString());
        // With no match, the empty view shows and no row remains.
        search.setQuery("zzz", true);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE && names().isEmpty());
        // Clearing the query without submitting still reloads everyone and hides the empty view
        // again.
        search.setQuery("", false);
        waitUntil("everyone again", () -> names().size() == 3);
        assertEquals(View.GONE, empty.getVisibility());

        // The first pass sets the favourite and the second clears it; each checks the heart icon,
        // then the flag the server stored.
        for (boolean favourite : new boolean[] {true, false}) {
            list.getChildAt(0).findViewById(R.id.img_fav).performClick();
            int icon = favourite ? R.drawable.icn_favorite_selected : R.drawable.icn_favorite_normal;
            waitUntil("the heart", () -> resIdOf(list.getChildAt(0).findViewById(R.id.img_fav)) == icon);
            // Asks the server directly as the logged-in user, so the flag checked is the server's
            // own, not the app's copy.
            Person stored = service().searchPeople(ann.getUserId(), "Carla").blockingFirst().getData().getPersons().get(0);
            assertEquals(favourite, stored.isFavourite());
        }

        list.getChildAt(0).findViewById(R.id.row_container).performClick();
        DiscoverPeopleActivity detail = follow(dash, DiscoverPeopleActivity.class);
        // The detail screen receives the person's id as the "personId" extra; the -1 default would
        // fail the check if it were missing.
        assertEquals((int) carla.getUserId(), detail.getIntent().getIntExtra("personId", -1));
    }

    /**
     * The person's detail holds ProfileFragment in people mode: search/personDetail fills the
     * name line and the info panel, the media grid pages through all of the person's media, and
     * neither the upload button, the delete icons nor the change-password menu show.
     */
    @Test
    public void personDetailShowsPersonAndMediaWithoutUploadOrDelete() throws Exception {
        openPeople();
        list.getChildAt(0).findViewById(R.id.row_container).performClick();
        DiscoverPeopleActivity detail = follow(dash, DiscoverPeopleActivity.class);
        // In the detail screen, ProfileFragment is hosted in frm_discover_people, and isPeople
        // must be true there.
        ProfileFragment profile = (ProfileFragment) detail.getSupportFragmentManager().findFragmentById(R.id.frm_discover_people);
        assertTrue(profile.isPeople());
        View page = profile.getView();
        RecyclerView grid = page.findViewById(R.id.rv_profile_image);
        ProfileImageAdapter media = (ProfileImageAdapter) grid.getAdapter();
        // Media arrive in pages, so the adapter is polled; null entries are skipped and the set
        // counts each URL once, so the wait ends at twelve distinct URLs.
        waitUntil("all 12 media, paged", () -> {
            Set<String> urls = new HashSet<>();
            for (int i = 0; i < media.getItemCount(); i++) {
                ContentUrl item = media.getItem(i);
                if (item != null) urls.add(item.getUrl());
            }
            return urls.size() == 12;
        });
        // The name line starts with the name, then " , " and further details.
        assertTrue(texts(page.findViewById(R.id.txt_user_name_profile)).get(0).startsWith("Carla Diaz , "));
        assertEquals(View.GONE, page.findViewById(R.id.float_upload_media).getVisibility());
        assertTrue(grid.getChildCount() > 0);
        // Each bound grid cell must hide its delete icon in people mode.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.img_delete_post).getVisibility());
        }
        // People mode adds no change-password item to the toolbar menu.
        assertNull(detail.getToolbar().getMenu().findItem(R.id.action_change_password));

        // Clicking info shows the panel, where each label is followed by its value, so a value is
        // read at the index after its label.
        page.findViewById(R.id.ll_info).performClick();
        List<String> info = texts(page.findViewById(R.id.ll_profile));
        assertEquals("Carla Diaz", info.get(info.indexOf("Name") + 1));
        assertEquals("01-02-1990", info.get(info.indexOf("Birth date") + 1));
    }

    /** Discover people's refusal path: the server's message shows, over the empty view. */
    @Test
    public void refusedSearchShowsServersMessage() {
        // The server knows no user with id 99, so saving the user with that id makes the
        // dashboard's people search fail.
        LoginResponse gone = logInNewUser("ann@example.com", "Ann Lee", "2");
        gone.setUserId(99);
        UserPrefs.INSTANCE.saveUser(gone);
        DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
        waitUntil("the server's message", () -> "No user with id 99".equals(snackbarText(dash)));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.empty_view_people).getVisibility());
    }

    /**
     * Favourite answers: one that comes after a new search marks its own person and no
     * row of the new list; a toggle that fails keeps the list.
     */
    @Test
    public void favouriteAnswerFollowsItsPersonAndFailureKeepsList() {
        openPeople();
        DiscoverPeopleFragment fragment = (DiscoverPeopleFragment) dash.getSupportFragmentManager().findFragmentById(R.id.box_dashboard);
        // carlaRow is the Person object held by the adapter; it is kept so its flag can be watched
        // after the list is replaced.
        Person carlaRow = (Person) fragment.getAdapter().getItem(0);
        PeopleResponse bobs = service().searchPeople(ann.getUserId(), "bob").blockingFirst().getData();
        list.getChildAt(0).findViewById(R.id.img_fav).performClick();
        // Handing the search answer to the fragment replaces the list before the favourite answer
        // arrives; that answer must then mark carlaRow and leave row 0 of the new list alone.
        fragment.onDataReceived(bobs, WebserviceBuilder.ApiName.search, ""); // the search answered before the favourite
        waitUntil("the favourite answer", carlaRow::isFavourite);
        assertEquals("[Bob Stone, Bobby Ray]", names().toString());
        // Both rows of the new list keep the normal heart.
        for (int i = 0; i < 2; i++) {
            assertEquals(R.drawable.icn_favorite_normal, resIdOf(list.getChildAt(i).findViewById(R.id.img_fav)));
        }

        // With the server stopped, the next toggle request fails.
        server.stop();
        list.getChildAt(0).findViewById(R.id.img_fav).performClick();
        waitUntil("the failure shown", () -> snackbarText(dash) != null);
        // After the failure the list and its rows stay, and the empty view stays hidden.
        assertEquals("[Bob Stone, Bobby Ray]", names().toString());
        assertEquals(View.GONE, dash.findViewById(R.id.empty_view_people).getVisibility());
    }

    /** People rows: a person without talents shows none, also in a row that showed another's. */
    @Test
    public void personWithoutTalentsShowsNone() {
        openPeople();
        // A user is signed up directly through the service with an empty talent id string.
        service().signUp(new SignUpRequest(null, "Dan Moe", "dan@example.com", "+12345678901", null,
                "01-02-1990", "Secret1!", "", "0", 0.0, 0.0)).blockingFirst();
        SearchView search = dash.findViewById(R.id.search_view);
        // A person with talents is shown first so that row 0's talent view holds text before the
        // next search reuses it.
        search.setQuery("carla", true);
        waitUntil("Carla alone", () -> names().toString().equals("[Carla Diaz]"));
        assertTrue(texts(list.getChildAt(0).findViewById(R.id.txt_user_talents)).size() == 1);
        search.setQuery("dan", true);
        waitUntil("Dan alone", () -> names().toString().equals("[Dan Moe]"));
        // The reused row must show an empty string, not the talents of the person shown before.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.txt_user_talents)).getText().toString());
    }

    /** Three other users (Carla with 12 uploaded pictures), then Ann logged in on discover people. */
    private void openPeople() {
        carla = newUser("carla@example.com", "Carla Diaz", "1");
        newUser("bob@example.com", "Bob Stone", "0");
        newUser("bobby@example.com", "Bobby Ray", "2");
        // The helper declares no checked exceptions, so a failed write or upload is rethrown as an
        // AssertionError.
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "carla.png");
            Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
            for (int i = 0; i < 12; i++) {
                // The same picture is uploaded twelve times; blockingFirst waits for each answer
                // before the next upload.
                service().uploadMedia(MultipartHelper.INSTANCE.createTextPart("" + carla.getUserId()),
                        MultipartHelper.INSTANCE.createFilePart("files", picture)).blockingFirst();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The logged-in user is on plan "2", so the dashboard opens on discover people.
        ann = logInNewUser("ann@example.com", "Ann Lee", "2");
        dash = follow(startApp(), DashBoardActivity.class);
        list = dash.findViewById(R.id.rv_profile_image);
        // The three rows are awaited as laid-out children, the same children names and the heart
        // checks read.
        waitUntil("the people", () -> list.getChildCount() == 3);
    }

    private List<String> names() {
        // Collects the name texts of each laid-out row in order; rows not laid out are not
        // counted.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.addAll(texts(list.getChildAt(i).findViewById(R.id.txt_user_name)));
        }
        return names;
    }

    private static int resIdOf(ImageView view) {
        // 0 stands for no drawable, so a poll can keep going while the image is still empty.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static WebserviceBuilder service() {
        // Built from the app's Retrofit client, so the direct calls reach the same server as the
        // app.
        return RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
    }

    /** A 16x16 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAMUlEQVR4XmN4KZcMR/8PssMRLnEGXBK4xOmggRhFyOKDUQMxipDFB6MGYhQhiw9CDQBqvpiQCTdjyQAAAABJRU5ErkJggg==";
}
