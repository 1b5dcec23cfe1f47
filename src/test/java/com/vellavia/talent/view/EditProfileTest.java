/*
 * Runs the edit-profile screen against the stub server: openEditProfile logs a new user in and
 * follows the dashboard, the own profile and its info tab to the screen. The main test checks the
 * fields filled from the stored user and changes talents, name, birth date and photo. The photo is
 * a camera result written into the file the app named. It then saves and checks the stored user,
 * the server, the uploaded bytes, and profile answers that arrive around the upload. The other
 * tests check the six refusal dialogs and a user with empty number fields.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.networks.RetrofitClient;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder;
import com.vellavia.talent.retrofit.networks.WebserviceBuilder.ApiName;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.edit_profile.EditProfileActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class EditProfileTest extends AppTest {

    /**
     * These bytes are written as the camera's photo and are later compared with what the uploaded
     * picture's address serves.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Fields and talents from the stored user; new name, date, talents and photo saved and stored. */
    @Test
    public void editProfileSavesFieldsTalentsAndPhoto() throws Exception {
        EditProfileActivity screen = openEditProfile();
        // The fields come from the stored user that newUser signed up.
        assertEquals("Eve Dale", text(screen, R.id.txt_user_name));
        assertEquals("01-02-1990", text(screen, R.id.txt_user_date));
        assertEquals("+12345678901", text(screen, R.id.txt_user_contact));
        assertEquals("ed@example.com", text(screen, R.id.txt_user_email));
        screen.findViewById(R.id.ll_talent_info).performClick();
        RecyclerView talents = screen.findViewById(R.id.rv_profile_talent);
        // The rows load asynchronously after the section opens, so the test waits for all seven.
        waitUntil("the talents", () -> talents.getAdapter().getItemCount() == 7);
        // The user signed up with talent ids 3,7, which show as these two ticked rows.
        assertEquals(List.of("Singing", "Voice Over"), checkedTalents(talents));
        // Toggling rows 0 and 6 turns the ids 3,7 into 1,3, the value checked after saving.
        talentRow(talents, 0).performClick(); // Acting on
        talentRow(talents, 6).performClick(); // Voice Over off
        assertEquals(List.of("Acting", "Singing"), checkedTalents(talents));

        ((EditText) screen.findViewById(R.id.txt_user_name)).setText("Eve Dale-Stone");
        screen.findViewById(R.id.txt_user_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker must not allow a birth date later than now.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Months count from zero, so month 4, day 6 is the sixth of May, which the field shows
        // month first as 05-06-1991.
        picker.updateDate(1991, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-06-1991", text(screen, R.id.txt_user_date));

        // Camera permission was granted while the screen was opened, so the click is expected to
        // start the capture at once.
        screen.findViewById(R.id.img_user_profile_edit).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes where the FileProvider uri points: the images directory under the app's
        // files, named by the uri's last segment.
        File photo = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images"), output.getLastPathSegment());
        Files.write(photo.toPath(), PNG);
        View image = screen.findViewById(R.id.img_user_profile_edit);
        // The old tag is kept so that the wait below sees when a new image request replaces it.
        Object shown = image.getTag(); // Glide keeps the view's current image request there
        // RESULT_OK is returned as a camera would return it after writing the file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil("the photo shown", () -> image.getTag() != shown);

        // The old address and a server copy of the user are taken before saving; the copy plays a
        // profile answer read before the upload.
        String oldPicture = UserPrefs.INSTANCE.getUser().getPictureUrl();
        LoginResponse before = service().login("ed@example.com", "Secret1!").blockingFirst().getData();
        screen.findViewById(R.id.btn_profile_save).performClick();
        // An answer that arrives while the upload still runs must not finish the screen.
        screen.onDataReceived(before, ApiName.profileNameUpdate, "Profile updated"); // the update answered while the upload waits
        assertFalse(screen.isFinishing());
        // A new name together with a changed picture address shows that both the update and the
        // upload have landed.
        waitUntil("the profile and the picture stored", () -> "Eve Dale-Stone".equals(UserPrefs.INSTANCE.getUser().getName())
                && !UserPrefs.INSTANCE.getUser().getPictureUrl().equals(oldPicture));
        assertTrue(screen.isFinishing());
        LoginResponse server = service().login("ed@example.com", "Secret1!").blockingFirst().getData();
        LoginResponse late = service().login("ed@example.com", "Secret1!").blockingFirst().getData();
        // This answer carries the old address but arrives after the upload, and the stored picture
        // must not fall back to it.
        late.setPictureUrl(oldPicture);
        screen.onDataReceived(late, ApiName.profileNameUpdate, "Profile updated"); // read before the upload, answered after it
        LoginResponse stored = UserPrefs.INSTANCE.getUser();
        assertEquals(server.getPictureUrl(), stored.getPictureUrl());
        assertEquals("05-06-1991", stored.getBirthDate());
        // 1,3 is the toggle traced above, kept in the prefs and on the server alike.
        assertEquals("1,3", stored.getTalentIds());
        assertEquals("Eve Dale-Stone", server.getName());
        assertEquals("1,3", server.getTalentIds());
        // The returned address serves the uploaded file; its bytes must equal the written photo,
        // so the whole file went up unchanged.
        try (InputStream in = new URL(server.getPictureUrl()).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    /** Edit profile's checks: name, date, contact and email, each refusal in its dialog, nothing sent. */
    @Test
    public void saveChecksNameDateContactAndEmail() {
        EditProfileActivity screen = openEditProfile();
        // Each row holds the name, date, contact and email and the expected message; each row
        // breaks one rule and keeps the rest valid.
        String[][] cases = {
                {"", "01-02-1990", "+12345678901", "ed@example.com", "Please enter your name."},
                {"Eve", "", "+12345678901", "ed@example.com", "Please enter your birth date."},
                {"Eve", "01-02-1990", "", "ed@example.com", "Please enter your contact number."},
                {"Eve", "01-02-1990", "call me", "ed@example.com", "Please enter a valid contact number."},
                {"Eve", "01-02-1990", "+12345678901", "", "Please enter your email address."},
                {"Eve", "01-02-1990", "+12345678901", "ed@example", "Please enter a valid email address."},
        };
        for (String[] c : cases) {
            ((EditText) screen.findViewById(R.id.txt_user_name)).setText(c[0]);
            ((EditText) screen.findViewById(R.id.txt_user_date)).setText(c[1]);
            ((EditText) screen.findViewById(R.id.txt_user_contact)).setText(c[2]);
            ((EditText) screen.findViewById(R.id.txt_user_email)).setText(c[3]);
            screen.findViewById(R.id.btn_profile_save).performClick();
            assertEquals(c[4], dialogMessage());
            // Once dismissed, the dialog no longer counts as showing, so a click that shows none
            // gives null rather than this row's message.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No refusal finishes the screen, and the server keeps the sign-up name.
        assertFalse(screen.isFinishing());
        assertEquals("Eve Dale", service().login("ed@example.com", "Secret1!").blockingFirst().getData().getName());
    }

    /** A stored user without a number shows its field empty, and an emptied number saves. */
    @Test
    public void emptyNumbersShowAndSaveAsNone() {
        LoginResponse user = logInNewUser("ed@example.com", "Eve Dale", "1");
        // Only the stored copy loses its height; the server keeps the sign-up data.
        user.setHeightCm(null);
        UserPrefs.INSTANCE.saveUser(user);
        EditProfileActivity screen = openStoredUsersEditProfile();
        // A missing number shows as an empty field.
        assertEquals("", text(screen, R.id.txt_user_height));
        ((EditText) screen.findViewById(R.id.txt_user_weight)).setText("");
        ((EditText) screen.findViewById(R.id.txt_user_name)).setText("Eve Stone");
        screen.findViewById(R.id.btn_profile_save).performClick();
        // The wait ends only when the new name is stored, which a refusal over the emptied weight
        // would prevent.
        waitUntil("the profile saved", () -> "Eve Stone".equals(UserPrefs.INSTANCE.getUser().getName()));
    }

    private EditProfileActivity openEditProfile() {
        logInNewUser("ed@example.com", "Eve Dale", "1");
        return openStoredUsersEditProfile();
    }

    /** From the start: dashboard, drawer header to the own profile, its info tab, the edit button. */
    private EditProfileActivity openStoredUsersEditProfile() {
        // Granting the camera up front lets the photo click start the capture without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DashBoardActivity dash = follow(startApp(), DashBoardActivity.class);
        // Empties the recorded for-result starts, so the camera start read later is the next one
        // rather than an earlier one.
        while (shadowOf(dash).getNextStartedActivityForResult() != null) { } // the starts so far, recorded for the app
        dash.findViewById(R.id.ll_profile).performClick();
        // The info section exists only once the profile has loaded, so the test waits for it.
        waitUntil("the profile", () -> dash.findViewById(R.id.ll_info) != null);
        dash.findViewById(R.id.ll_info).performClick();
        dash.findViewById(R.id.float_upload_media).performClick();
        return follow(dash, EditProfileActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view. */
    private static View talentRow(RecyclerView talents, int position) {
        // findViewHolderForAdapterPosition finds only bound rows, so the list scrolls first and
        // the looper runs the layout.
        talents.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return talents.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of the ticked rows, scrolling through the list. */
    private static List<String> checkedTalents(RecyclerView talents) {
        List<String> names = new ArrayList<>();
        // Every position is visited through talentRow, because rows off screen have no view to
        // read.
        for (int i = 0; i < talents.getAdapter().getItemCount(); i++) {
            View row = talentRow(talents, i);
            if (((CheckBox) row.findViewById(R.id.rb_talent)).isChecked()) {
                names.add(((TextView) row.findViewById(R.id.txt_talent)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Calls through this client go straight to the server, past the screens' callbacks.
     */
    private static WebserviceBuilder service() {
        return RetrofitClient.INSTANCE.getRetrofit().create(WebserviceBuilder.class);
    }
}
