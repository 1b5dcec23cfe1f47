/*
 * Tests the dashboard's own-profile tab end to end against the test server: the info panel and
 * paged media grid, pull-to-refresh, opening images and videos, deleting a post, camera and
 * video-picker uploads, and the per-plan quota, type and size rules. Most tests go through
 * openProfile, which logs in a new user with a plan, seeds media through the API and sets the
 * user, dash and profile fields the other helpers read. The tests then compare gridMedia with
 * serverMedia to check that the grid matches the server. Two paging tests hold the server's
 * monitor to freeze its answers while they inspect the grid. The last test checks the diff
 * callbacks directly, with no UI.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.responses.ContentUrl;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.retrofit.responses.ProfileImageListRespnse;
import com.vellavia.talent.support.utils.paging.LoadState;
import com.vellavia.talent.support.utils.paging.PagingAdapter;
import com.vellavia.talent.view.changePassword.ChangePasswordActivity;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.dashBoard.profile.ProfileFragment;
import com.vellavia.talent.view.edit_profile.EditProfileActivity;
import com.vellavia.talent.view.imageView.ImageFullActivity;
import com.vellavia.talent.view.video_preview.VideoPreviewActivity;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    /** A 1x1 PNG, what the camera writes in these tests. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * A fresh folder per test for the video files handed to the picker; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();

    /**
     * Set by openProfile or the paging tests; serverMedia and upload read its user id.
     */
    private LoginResponse user;
    /**
     * dash and profile are read by most helpers, so openProfile or shownProfile must have set them
     * first.
     */
    private DashBoardActivity dash;
    private ProfileFragment profile;

    /** Info panel, paged grid, refresh, an image and a video opened, the menu and the edit button. */
    @Test
    public void ownProfileShowsInfoAndPagedMediaAndOpensThem() throws Exception {
        // Plan "1" with 11 photos and one video gives the 12 items asserted below.
        openProfile("pf@example.com", "1", 11, 1);
        TextView name = profile.getView().findViewById(R.id.txt_user_name_profile);
        assertTrue(name.getText().toString().startsWith("Pia Field"));
        // The comparison includes order, so the grid must list the server's media newest first.
        assertEquals(serverMedia(), gridMedia());
        assertEquals(12, gridMedia().size());

        // Uploaded behind the screen's back, so only the refresh can bring it in.
        upload("late.png");
        SwipeRefreshLayout swipe = pullToRefresh();
        // 13 is the 12 seeded items plus the late one, and the spinner must have stopped once the
        // reload finished.
        waitUntil("the refreshed grid", () -> gridMedia().size() == 13 && !swipe.isRefreshing());
        assertEquals(serverMedia(), gridMedia());

        // Newest first puts late.png at position 0 and the one video, uploaded after the photos,
        // at position 1.
        tapRow(1, R.id.img_profile_list);
        Intent video = shadowOf(dash).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(serverMedia().get(1), video.getStringExtra("videoUrl"));
        tapRow(0, R.id.img_profile_list);
        Intent image = shadowOf(dash).getNextStartedActivity();
        assertEquals(ImageFullActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(serverMedia().get(0), image.getStringExtra("imageUrl"));

        // The change-password item is run through the toolbar menu rather than by a click on a
        // view.
        dash.getToolbar().getMenu().performIdentifierAction(R.id.action_change_password, 0);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        // Tapping the info row opens the details panel, which must show the email.
        profile.getView().findViewById(R.id.ll_info).performClick();
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.ll_profile).getVisibility());
        assertTrue(texts(profile.getView().findViewById(R.id.ll_profile)).contains("pf@example.com"));
        // With the info panel open, the floating button opens the profile editor; on the media
        // tab, chooseUpload uses the same button to open the upload chooser.
        profile.getView().findViewById(R.id.float_upload_media).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Deleting the only item empties the profile; a photo from the camera and a video fill it again. */
    @Test
    public void deleteEmptiesAndUploadsRefillTheProfile() throws Exception {
        // One photo and no videos, so deleting it leaves nothing.
        openProfile("pf@example.com", "1", 1, 0);
        tapRow(0, R.id.img_delete_post);
        // The delete first asks for confirmation, and it goes ahead through the positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this post?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View empty = profile.getView().findViewById(R.id.empty_view_media);
        // Waits for the empty view, then confirms the server really removed the post.
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, serverMedia().size());

        chooseUpload(R.id.btn_img);
        // The camera is not launched; the intent is only recorded, and its output uri names the
        // file the app expects the photo in.
        IntentForResult camera = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo where the output uri points, in the app's files/images folder under the
        // uri's last path segment, as the camera app would.
        Files.write(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images"), output.getLastPathSegment()).toPath(), PNG);
        // Delivering RESULT_OK hands control back to the app, which then uploads the file.
        shadowOf(dash).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil("the uploaded photo", () -> gridMedia().size() == 1 && empty.getVisibility() == View.GONE);
        assertTrue(showsMessage("Media upload sucessfully"));
        assertEquals(serverMedia(), gridMedia());
        // The grid's url is fetched over the network and must give back exactly the bytes written.
        try (InputStream in = new URL(gridMedia().get(0)).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }

        pickVideo(video("my clip.mp4", 1024)); // a name whose type the path does not tell
        waitUntil("the uploaded video", () -> gridMedia().size() == 2);
        assertEquals(serverMedia(), gridMedia());
        // Newest first puts the video at position 0; its url must end in .mp4.
        assertTrue(gridMedia().get(0).endsWith(".mp4"));
    }

    /** The profile's upload rules: the quota per plan for photos and for videos, mp4 only, at most 200 MB. */
    @Test
    public void uploadsFollowQuotaTypeAndSize() throws Exception {
        openProfile("free@example.com", "0", 5, 0);
        for (int button : new int[]{R.id.btn_img, R.id.btn_video}) { // Free: 5 photos, no videos
            chooseUpload(button);
            assertTrue(showsMessage("please Upgrade plan to upload images and videos"));
            // A refused choice must start neither camera nor picker.
            assertNull(shadowOf(dash).getNextStartedActivityForResult());
        }

        // Called again in the same test, this replaces user, dash and profile with a second, Gold
        // account.
        openProfile("gold@example.com", "1", 20, 0);
        chooseUpload(R.id.btn_video); // 20 photos leave a Gold user's 20 videos free
        // The video choice is allowed, so a chooser starts; reading it here removes it from the
        // recorded starts before pickVideo looks for the next one.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dash).getNextStartedActivityForResult().intent.getAction());
        // .mov is refused by type even though the file is small.
        pickVideo(video("clip.mov", 1024));
        assertTrue(showsMessage("We only support mp4 videos."));
        // 1024 bytes over 200 MB (209,715,200 bytes), so the size check refuses it, not the type
        // check.
        pickVideo(video("long.mp4", 200L * 1024 * 1024 + 1024));
        assertTrue(showsMessage("Please select video file below 200MB"));
        // Neither refused video reached the server; only the 20 seeded photos remain.
        assertEquals(20, serverMedia().size());
    }

    /** While the next page loads, the progress footer follows the last item instead of taking its place. */
    @Test
    public void pagingFooterFollowsTheLastItem() throws Exception {
        // Twelve photos with a first page of ten leave two for a second page.
        user = logInNewUser("pf@example.com", "Pia Field", "1");
        for (int i = 0; i < 12; i++) upload("p" + i + ".png");
        dash = follow(startApp(), DashBoardActivity.class);
        synchronized (server) { // the server answers nothing while the test holds it
            dash.findViewById(R.id.ll_profile).performClick();
            waitUntil("the profile", () -> (profile = shownProfile()) != null);
            RecyclerView grid = profile.getView().findViewById(R.id.rv_profile_image);
            // letServerAnswer frees the monitor for 20 ms on each check so the first page can
            // arrive; once ten image rows show, the || short-circuits and the second page's
            // request stays unanswered.
            waitUntil("the first page, and nothing after it", () -> imageRows(grid) == 10 || letServerAnswer());
            // With the second page held back, position 10 must hold the progress footer after the
            // ten items.
            waitUntil("the footer while the second page loads",
                    () -> grid.findViewHolderForAdapterPosition(10) instanceof PagingAdapter.ProgressViewHolder);
            // Ten items plus the footer make 11.
            assertEquals(11, profile.adapter.getItemCount());
            assertEquals(10, imageRows(grid));
        }
        // Leaving the synchronized block frees the server; a count of 12 shows the footer has
        // gone.
        waitUntil("the second page", () -> gridMedia().size() == 12 && profile.adapter.getItemCount() == 12);
    }

    /** A later page that fails keeps the media already shown. */
    @Test
    public void failedLaterPageKeepsTheShownMedia() throws Exception {
        user = logInNewUser("pf@example.com", "Pia Field", "1");
        for (int i = 0; i < 12; i++) upload("p" + i + ".png");
        dash = follow(startApp(), DashBoardActivity.class);
        LoadState[] state = new LoadState[1];
        synchronized (server) { // the server answers nothing while the test holds it
            dash.findViewById(R.id.ll_profile).performClick();
            waitUntil("the profile", () -> (profile = shownProfile()) != null);
            RecyclerView grid = profile.getView().findViewById(R.id.rv_profile_image);
            waitUntil("the first page, and nothing after it", () -> imageRows(grid) == 10 || letServerAnswer());
            // Observes the load state before the server stops, so the second page's failure is
            // caught.
            profile.getViewModel().getLoadState().observeForever(s -> state[0] = s);
            // Stopped while the monitor is still held, so the second page's request can only fail.
            server.stop();
        }
        waitUntil("the second page failed", () -> state[0] == LoadState.FAILED);
        // The failure must not switch the fragment to its empty view; the grid keeps its first
        // page of ten.
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, profile.getView().findViewById(R.id.empty_view_media).getVisibility());
        assertEquals(10, gridMedia().size());
    }

    /** An item that keeps its post but has another url or size is drawn again; so is a page with other media. */
    @Test
    public void changedMediaOfTheSamePostIsRebound() {
        ContentUrl shown = new ContentUrl(1, 5, 10, "http://media/5.png", "01-02-2024");
        ContentUrl sameShown = new ContentUrl(1, 5, 10, "http://media/5.png", "01-02-2024");
        ContentUrl otherUrl = new ContentUrl(1, 6, 10, "http://media/6.png", "01-02-2024");
        ContentUrl otherSize = new ContentUrl(1, 5, 11, "http://media/5.png", "01-02-2024");
        // areItemsTheSame holds for otherUrl even though its url differs, while a different url or
        // size makes the contents differ.
        assertTrue(ContentUrl.Companion.getDIFF_CALLBACK().areItemsTheSame(shown, otherUrl));
        assertTrue(ContentUrl.Companion.getDIFF_CALLBACK().areContentsTheSame(shown, sameShown));
        assertFalse(ContentUrl.Companion.getDIFF_CALLBACK().areContentsTheSame(shown, otherUrl));
        assertFalse(ContentUrl.Companion.getDIFF_CALLBACK().areContentsTheSame(shown, otherSize));
        // A page's contents compare by the media it lists: equal for an equal list, unequal once
        // one item's url differs.
        ProfileImageListRespnse page = new ProfileImageListRespnse(7, 1, 1, 1, 0, List.of(shown));
        assertTrue(ProfileImageListRespnse.Companion.getDIFF_CALLBACK().areContentsTheSame(page,
                new ProfileImageListRespnse(7, 1, 1, 1, 0, List.of(sameShown))));
        assertFalse(ProfileImageListRespnse.Companion.getDIFF_CALLBACK().areContentsTheSame(page,
                new ProfileImageListRespnse(7, 1, 1, 1, 0, List.of(otherUrl))));
    }

    // ---- helpers ----

    /** Logged in with the plan and media, from the start: dashboard, drawer header to the own profile, media loaded. */
    private void openProfile(String email, String plan, int photos, int videos) {
        user = logInNewUser(email, "Pia Field", plan);
        for (int i = 0; i < photos; i++) upload("p" + i + ".png");
        for (int i = 0; i < videos; i++) upload("v" + i + ".mp4");
        // Granted before the dashboard starts, so the upload paths run with both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dash = follow(startApp(), DashBoardActivity.class);
        // Draining leaves the recorded starts empty, so later reads see only starts the test
        // itself triggers.
        while (shadowOf(dash).getNextStartedActivityForResult() != null) { } // the starts so far, recorded for the app
        dash.findViewById(R.id.ll_profile).performClick();
        // Also waits on the count of photos plus videos, so every seeded item is bound before the
        // test goes on.
        waitUntil("the profile's media", () -> (profile = shownProfile()) != null && gridMedia().size() == photos + videos);
    }

    /**
     * Null until the fragment in box_dashboard is a ProfileFragment with a created view, so
     * callers can wait on it.
     */
    private ProfileFragment shownProfile() {
        Object shown = dash.getSupportFragmentManager().findFragmentById(R.id.box_dashboard);
        return shown instanceof ProfileFragment && ((ProfileFragment) shown).getView() != null ? (ProfileFragment) shown : null;
    }

    /** The urls the grid shows, in order. */
    private List<String> gridMedia() {
        RecyclerView grid = profile.getView().findViewById(R.id.rv_profile_image);
        List<String> urls = new ArrayList<>();
        // Only positions with a bound holder count; items out of layout and the progress footer
        // are skipped, so the list can be shorter than getItemCount.
        for (int i = 0; i < profile.adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(i);
            if (row != null && !(row instanceof PagingAdapter.ProgressViewHolder)) urls.add(profile.adapter.getItem(i).getUrl());
        }
        return urls;
    }

    /** Lets the server answer what waits for it for a moment; false, for waitUntil. */
    private boolean letServerAnswer() {
        try {
            // Object.wait requires holding the server's monitor, so this works only inside the
            // synchronized blocks; it frees the monitor for up to 20 ms.
            server.wait(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        return false;
    }

    /**
     * Counts the laid-out children that are not the footer, that is, the media rows on screen.
     */
    private static int imageRows(RecyclerView grid) {
        int rows = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(grid.getChildViewHolder(grid.getChildAt(i)) instanceof PagingAdapter.ProgressViewHolder)) rows++;
        }
        return rows;
    }

    /** The urls of the user's media on the server, newest first. */
    private List<String> serverMedia() {
        List<String> urls = new ArrayList<>();
        // Page 1 with size 1000 fetches all media in one call; a null page counts as none.
        ProfileImageListRespnse page = service().getProfileMedia(user.getUserId(), 1, 1000).blockingFirst().getData();
        if (page != null) for (ContentUrl item : page.getContentUrls()) urls.add(item.getUrl());
        return urls;
    }

    /** Pulls the grid down: the spinner shows and the refresh listener runs. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = profile.getView().findViewById(R.id.swp_refresh_profile);
        // The listener field is private, so reflection reads it; setRefreshing(true) alone shows
        // the spinner but does not call the listener, so onRefresh is called by hand.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    private void tapRow(int position, int viewId) {
        RecyclerView grid = profile.getView().findViewById(R.id.rv_profile_image);
        // Throws if the position has no bound holder; isShown then requires the view and all its
        // parents to be visible before the click.
        View view = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
        assertTrue(view.isShown());
        view.performClick();
        // Idling runs the click's posted work before the caller checks what was started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The upload button on the gallery tab, then the chooser's photo or video button. */
    private void chooseUpload(int button) {
        profile.getView().findViewById(R.id.float_upload_media).performClick();
        // The latest dialog is the chooser the floating button has just opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the video picker the upload button opened with the file, as the device does. */
    private void pickVideo(File file) {
        chooseUpload(R.id.btn_video);
        IntentForResult picker = shadowOf(dash).getNextStartedActivityForResult();
        // The result carries the file's uri as its data, the way a picker returns it.
        shadowOf(dash).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File video(String name, long size) throws Exception {
        // setLength gives the file its size without writing content, which keeps the 200 MB case
        // cheap.
        File file = sdCard.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static boolean showsMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                // Dismisses the matching dialog so later checks don't find the same message again.
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /** Uploads a small file as the user through the API, as another device of the user would. */
    private void upload(String name) {
        RequestBody id = RequestBody.create(MultipartBody.FORM, String.valueOf(user.getUserId()));
        // The MIME type follows the extension, video/mp4 for .mp4 and image/png otherwise; the
        // bytes are the PNG in both cases.
        MultipartBody.Part file = MultipartBody.Part.createFormData("files", name,
                RequestBody.create(MediaType.parse(name.endsWith(".mp4") ? "video/mp4" : "image/png"), PNG));
        // Fails the test unless the server answers with status 200.
        assertEquals(200, (int) service().uploadMedia(id, file).blockingFirst().getStatus());
    }

    private static WebserviceBuilder service() {
        // Built from the app's client on each call, so requests go to its current base link.
        return RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
    }
}
