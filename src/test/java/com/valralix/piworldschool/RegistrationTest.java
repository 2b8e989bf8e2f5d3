/*
 * Drives the parent sign-up form and the forgot-password screen by clicking real views, then reads
 * the toast or dialog that results. The helpers build on one another in order. signUp reaches the
 * form from the login screen. chosenForm taps the class field, which loads the lists and fills the
 * school, and then picks class, section and gender from list dialogs. fill types the text fields.
 * Tests that change the server's data call saveData before the tap that loads it, and one test
 * puts the data back with putDataBack before its last load.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.valralix.piworldschool.activities.ForgotActivity;
import com.valralix.piworldschool.activities.LoginActivity;
import com.valralix.piworldschool.activities.RegistrationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a parent and resetting a forgotten password. */
public class RegistrationTest extends AppTestBase {

    /**
     * Sets the field's text directly, the way typed input would end up, without sending any key
     * events.
     */
    private void type(RegistrationActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String field(RegistrationActivity form, int id) {
        // Reads back the current text so tests can check what a list pick wrote into its field.
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Picks a row of the list dialog that shows. */
    private void pick(int row) {
        // Acts on the most recently shown dialog, so a list dialog must be open before this is
        // called.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        // Running the main looper lets the work posted by the item click finish, so the field is
        // filled before the next assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressOk() {
        // The positive button may start the next screen; idling afterwards makes that start
        // visible to next().
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RegistrationActivity signUp() {
        // The lllogin tab switches the login screen from its web pages to the form, which holds
        // the sign-up link txt_right.
        LoginActivity login = (LoginActivity) launch();
        login.findViewById(R.id.lllogin).performClick();
        login.findViewById(R.id.txt_right).performClick();
        return next(RegistrationActivity.class);
    }

    /** Sign-up from the login screen, with class, section and gender chosen. */
    private RegistrationActivity chosenForm() {
        RegistrationActivity form = signUp();
        // With the default data, the first tap on the class field loads the schools and presets
        // the school, so the assertion after settle can read it.
        form.findViewById(R.id.et_class).performClick();
        settle();
        assertEquals("Pi World School, Main Campus", field(form, R.id.et_school));
        // Row 3 is the fourth entry of the class list.
        pick(3);
        // Choosing a class starts the section load, and settle lets it finish before the section
        // field is tapped.
        settle();
        assertEquals("Grade 4", field(form, R.id.et_class));
        // The section and gender lists are already loaded, so each tap opens its dialog at once
        // and no settle is needed.
        form.findViewById(R.id.et_section).performClick();
        pick(1);
        form.findViewById(R.id.et_gender).performClick();
        pick(1);
        assertEquals("B", field(form, R.id.et_section));
        assertEquals("Female", field(form, R.id.et_gender));
        return form;
    }

    /**
     * Both password fields get the same value, so the match check passes unless a test changes one
     * of them afterwards.
     */
    private void fill(RegistrationActivity form, String userName) {
        type(form, R.id.et_username, userName);
        type(form, R.id.et_password, "Secret99");
        type(form, R.id.et_repassword, "Secret99");
        type(form, R.id.et_email, "meera.das@parents.example");
        type(form, R.id.et_student_name, "Anil Das");
        type(form, R.id.et_student_id, "ST-2040");
        type(form, R.id.et_parent_name, "Meera Das");
    }

    @Test
    public void validFormRegistersAndReturnsToLogin() {
        RegistrationActivity form = chosenForm();
        // The user name carries up to six digits taken from the clock. For example, a time ending
        // in 123456 gives meera123456, so repeated runs do not collide with a name the server
        // already holds.
        fill(form, "meera" + System.currentTimeMillis() % 1000000);
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("Your registration successfully completed. You will receive approval notification in your email then you will be able to log in.",
                dialogMessage());
        // Closing the success dialog with OK returns the user to the login screen.
        pressOk();
        next(LoginActivity.class);
    }

    @Test
    public void shortSchoolListIsOfferedWithNothingPreset() throws Exception {
        JSONObject data = data();
        JSONArray schools = data.getJSONArray("schools");
        // Only the schools at indexes 0 and 38 are kept. With two choices, none is preset.
        saveData(data.put("schools", new JSONArray().put(schools.get(0)).put(schools.get(38))));
        RegistrationActivity form = signUp();
        form.findViewById(R.id.et_class).performClick();
        settle();
        // Tapping class before any school is chosen is refused with a toast and loads nothing.
        assertEquals("Please Select School", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.et_school).performClick();
        // Row 1 is the school taken from index 38.
        pick(1);
        // After the classes load, the class list opens by itself. That is why pick(3) needs no tap
        // on the class field.
        settle();
        pick(3);
        assertEquals("Pi World School, Main Campus", field(form, R.id.et_school));
        assertEquals("Grade 4", field(form, R.id.et_class));
    }

    @Test
    public void failedClassOrSectionLoadShowsItsErrorAndTheNextTapLoadsAgain() throws Exception {
        JSONObject data = data();
        // The classes error goes into a copy made through toString, so data keeps its real classes
        // for the next save.
        saveData(new JSONObject(data.toString()).put("classes", new JSONObject().put("Message", "No classes yet.")));
        RegistrationActivity form = signUp();
        form.findViewById(R.id.et_class).performClick();
        settle();
        assertEquals("No classes yet.", dialogMessage());
        // data now holds the real classes but a sections error. The next class tap therefore loads
        // classes again, and picking one triggers the failing section load.
        saveData(data.put("sections", new JSONObject().put("Message", "No sections yet.")));
        form.findViewById(R.id.et_class).performClick();
        settle();
        pick(3);
        settle();
        assertEquals("No sections yet.", dialogMessage());
        putDataBack();
        // The first tap after the failed load fetches the sections again. The second tap opens the
        // list that pick acts on.
        form.findViewById(R.id.et_section).performClick();
        settle();
        form.findViewById(R.id.et_section).performClick();
        pick(1);
        assertEquals("B", field(form, R.id.et_section));
    }

    @Test
    public void fieldChecksComeInOrder() {
        RegistrationActivity form = chosenForm();
        // "meera" has five characters, so the user-name check fails first.
        fill(form, "meera");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Valid User Name", ShadowToast.getTextOfLatestToast());
        // fill resets every field, so each later check starts from valid input and only the one
        // field changed next fails.
        fill(form, "meeradas2");
        type(form, R.id.et_repassword, "Secret98");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Password and Confirm Password are not matched.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_repassword, "Secret99");
        type(form, R.id.et_email, "meera.das");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenUserNameShowsTheServersMessage() {
        RegistrationActivity form = chosenForm();
        // PARENT is an account the server already has, so the server's own taken message is shown.
        fill(form, PARENT);
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("The user name parent01 is already taken.", dialogMessage());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() {
        LoginActivity login = (LoginActivity) launch();
        login.findViewById(R.id.lllogin).performClick();
        login.findViewById(R.id.txt_forgot).performClick();
        ForgotActivity forgot = next(ForgotActivity.class);
        EditText email = forgot.findViewById(R.id.et_email);
        email.setText("asha.rao");
        // An address without '@' is refused by a toast before any request, so no settle is needed.
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Enter Valid Email Address", ShadowToast.getTextOfLatestToast());

        email.setText("nobody@parents.example");
        forgot.findViewById(R.id.btn_submit).performClick();
        settle();
        // The server's answer for an unknown address appears in a dialog.
        assertEquals("No account uses this email address.", dialogMessage());

        email.setText("asha.rao@parents.example");
        forgot.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("A link to reset your password has been sent to asha.rao@parents.example.", dialogMessage());
        // After a successful reset request, OK leads back to login.
        pressOk();
        next(LoginActivity.class);
    }
}
