/*
 * Drives the three-step sign-up flow in Robolectric, from the launch screen through the details
 * form, the talent list and the plan list, ending on the dashboard or on a server message. Each
 * test starts from startApp and moves between screens with follow, which returns the activity
 * started by the given one. reachPlans bundles the first two steps so the successful and refused
 * sign-ups share them. Answers that come back from the stub server asynchronously are awaited with
 * waitUntil from AppTest, never asserted at once.
 */
package com.vellavia.talent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.vellavia.talent.AppTest;
import com.vellavia.talent.R;
import com.vellavia.talent.retrofit.responses.LoginResponse;
import com.vellavia.talent.support.base.Navigator;
import com.vellavia.talent.support.utils.prefs.UserPrefs;
import com.vellavia.talent.view.dashBoard.DashBoardActivity;
import com.vellavia.talent.view.launch.LaunchActivity;
import com.vellavia.talent.view.signUp.SignUpActivity;
import com.vellavia.talent.view.signUp.SignUpStep2Activity;
import com.vellavia.talent.view.signUp.SignUpStepActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AppTest {

    /** Robolectric's clock starts in 1970; the birth date picker needs today's date. */
    @Before
    public void setClockToToday() {
        // pickBirthDate compares the picker's maximum date with System.currentTimeMillis, so the
        // two clocks must agree to within a day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Details, talents 3 and 7, the Gold plan; users/signUp stores the user, sends the token, opens the dashboard. */
    @Test
    public void signUpInThreeStepsOpensDashboard() {
        // A push token is stored before sign-up so the test can later check that the server
        // received exactly this value for the new user.
        UserPrefs.INSTANCE.setToken("push-token-1");
        SignUpStep2Activity plans = reachPlans("dan@example.com");
        // The rows are read in free, gold, premium order, the same order planTexts uses.
        assertEquals(Arrays.asList("Free - 0", "Gold - 49 / year", "Premium - 99 / year"), planTexts(plans));
        // The row is clicked, not its radio button; the membership type 1 checked below is the
        // result of this choice.
        plans.findViewById(R.id.r_gold_plan).performClick();
        plans.findViewById(R.id.btn_signup).performClick();
        DashBoardActivity dashBoard = follow(plans, DashBoardActivity.class);

        LoginResponse user = UserPrefs.INSTANCE.getUser();
        // DatePicker months are zero-based, so year 1990, month 1, day 3 is 3 February, stored as
        // "02-03-1990" with the month first; talent clicks at positions 0, 2, 6, 0 turn row 0 on
        // and then off, leaving the rows at positions 2 and 6, whose ids are 3 and 7.
        assertEquals(Arrays.asList("Dan", "dan@example.com", "+12345678901", "02-03-1990", "3,7"),
                Arrays.asList(user.getName(), user.getEmail(), user.getContactNo(), user.getBirthDate(), user.getTalentIds()));
        assertEquals(1, (int) user.getMembershipType());
        assertTrue(UserPrefs.INSTANCE.isLoggedIn());
        // CLEAR_TASK makes the dashboard replace the launch and sign-up screens in the task.
        assertTrue((dashBoard.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The token reaches the server asynchronously after sign-up, so the server's record for
        // the new user id is polled.
        waitUntil("token sent", () -> "push-token-1".equals(server.tokenOf(user.getUserId())));
    }

    /** An email the server already knows is answered by its message, and nobody is logged in. */
    @Test
    public void signUpShowsServerMessage() {
        // Registering the same email on the stub server first makes the later sign-up request get
        // refused.
        newUser("dan@example.com", "Dan", "0");
        SignUpStep2Activity plans = reachPlans("dan@example.com");
        plans.findViewById(R.id.btn_signup).performClick();
        // The refusal arrives asynchronously and is shown as snackbar text, so its appearance is
        // polled.
        waitUntil("server message", () -> "The email dan@example.com is already registered".equals(snackbarText(plans)));
        assertFalse(UserPrefs.INSTANCE.isLoggedIn());
    }

    /** Each field is checked in order, each failure shown in a dialog, and Next goes nowhere. */
    @Test
    public void detailsAreCheckedInOrder() {
        SignUpActivity signUp = openSignUp();
        // Each assertNextRefused presses Next on the form as it stands, so every step fills only
        // the field whose message was just seen, and the next failure must name the following
        // field.
        assertNextRefused(signUp, R.string.alert_enter_username);
        type(signUp, R.id.edt_signup_user_name, "Dan");
        assertNextRefused(signUp, R.string.please_enter_age);
        pickBirthDate(signUp, 1990, 1, 3);
        assertNextRefused(signUp, R.string.alert_enter_contact);
        // Text that is present but not a phone number passes the empty check and fails the format
        // check.
        type(signUp, R.id.edt_signup_contact_no, "call me");
        assertNextRefused(signUp, R.string.please_enter_valid_mobile);
        type(signUp, R.id.edt_signup_contact_no, "+12345678901");
        assertNextRefused(signUp, R.string.alert_enter_email);
        // An address without a domain passes the empty check and fails the format check.
        type(signUp, R.id.edt_signup_email_address, "dan@");
        assertNextRefused(signUp, R.string.alert_enter_valid_email);
        type(signUp, R.id.edt_signup_email_address, "dan@example.com");
        assertNextRefused(signUp, R.string.alert_enter_password);
        // Eight lower-case letters and digits are refused here, while the "Secret1!" used in
        // reachPlans is accepted.
        type(signUp, R.id.edt_signup_password, "secret12");
        assertNextRefused(signUp, R.string.alert_enter_valid_password);
    }

    /** Read-only mode (as Navigator.openSignUpStep2ReadOnly opens it) shows the plans, lets a row choose, hides Sign up. */
    @Test
    public void readOnlyPlansHideSignUp() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        // Read-only mode is opened straight from the launch screen through Navigator, not through
        // the sign-up steps.
        Navigator.INSTANCE.openSignUpStep2ReadOnly(launch, true);
        SignUpStep2Activity plans = follow(launch, SignUpStep2Activity.class);
        assertEquals(View.GONE, plans.findViewById(R.id.btn_signup).getVisibility());
        assertEquals(Arrays.asList("Free - 0", "Gold - 49 / year", "Premium - 99 / year"), planTexts(plans));
        // Read-only mode still lets a row choose: clicking the premium row checks its radio button
        // and unchecks the free one.
        plans.findViewById(R.id.r_premium_plan).performClick();
        assertTrue(((RadioButton) plans.findViewById(R.id.rb_platanium_plan)).isChecked());
        assertFalse(((RadioButton) plans.findViewById(R.id.rb_free_plan)).isChecked());
    }

    /**
     * Splash, then the launch screen, then its sign-up button.
     */
    private SignUpActivity openSignUp() {
        LaunchActivity launch = follow(startApp(), LaunchActivity.class);
        launch.findViewById(R.id.btn_sign_up).performClick();
        return follow(launch, SignUpActivity.class);
    }

    /** Fills the details (born 3 Feb 1990), chooses talents 3 and 7 (and 1 on and off again), and reaches the plans. */
    private SignUpStep2Activity reachPlans(String email) {
        SignUpActivity signUp = openSignUp();
        type(signUp, R.id.edt_signup_user_name, "Dan");
        pickBirthDate(signUp, 1990, 1, 3);
        // The field shows the formatted date as soon as the picker's OK is pressed.
        assertEquals("02-03-1990", ((EditText) signUp.findViewById(R.id.edt_signup_age)).getText().toString());
        type(signUp, R.id.edt_signup_contact_no, "+12345678901");
        type(signUp, R.id.edt_signup_email_address, email);
        type(signUp, R.id.edt_signup_password, "Secret1!");
        signUp.findViewById(R.id.btn_next).performClick();

        SignUpStepActivity talents = follow(signUp, SignUpStepActivity.class);
        RecyclerView list = talents.findViewById(R.id.rv_talent);
        // The talents come from the server, so the test waits until all seven rows are in the
        // adapter.
        waitUntil("talents", () -> list.getAdapter().getItemCount() == 7);
        for (int position : new int[] {0, 2, 6, 0}) {
            // row lays the list out again before each lookup, because a click can rebind rows and
            // a RecyclerView only has view holders for rows it has laid out.
            row(list, position).performClick();
        }
        talents.findViewById(R.id.btn_sign_up_next).performClick();
        return follow(talents, SignUpStep2Activity.class);
    }

    /** Opens the date picker from the birth date field, checks it offers no future date, and sets the date. */
    private static void pickBirthDate(SignUpActivity signUp, int year, int month, int day) {
        signUp.findViewById(R.id.edt_signup_age).performClick();
        // The latest dialog is the picker opened by the click on the birth date field.
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        long now = System.currentTimeMillis();
        // The maximum date must fall in the last 86,400,000 ms (24 hours) up to now, so no day
        // after today can be chosen.
        assertTrue(picker.getMaxDate() <= now && picker.getMaxDate() > now - 24 * 3600 * 1000L);
        picker.updateDate(year, month, day);
        // OK writes the chosen date into the birth date field.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void assertNextRefused(SignUpActivity signUp, int message) {
        signUp.findViewById(R.id.btn_next).performClick();
        // The refusal is checked twice: the dialog's text must equal the string resource, and no
        // activity may have been started.
        assertEquals(signUp.getString(message), dialogMessage());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    private static void type(SignUpActivity signUp, int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself, so the list is given an exact 1080 by 4000
        // size and laid out; findViewHolderForAdapterPosition only finds rows bound by that layout
        // and returns null for any that do not fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The three plan labels are read in free, gold, premium order to match the expected lists.
     */
    private static List<String> planTexts(SignUpStep2Activity plans) {
        return Arrays.asList(((TextView) plans.findViewById(R.id.txt_free)).getText().toString(),
                ((TextView) plans.findViewById(R.id.txt_gold)).getText().toString(),
                ((TextView) plans.findViewById(R.id.txt_premium)).getText().toString());
    }
}
