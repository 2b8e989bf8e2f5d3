/*
 * Checks the helper rules directly instead of going through screens. Alerts.isSuccess judges a
 * server answer by its status code and body and shows a dialog for each failure. JSON reads values
 * by key from response text, HttpCodes gives a message for a status, and Utility checks typed
 * input.
 */
package com.valralix.piworldschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valralix.piworldschool.activities.test;
import com.valralix.piworldschool.support.Alerts;
import com.valralix.piworldschool.support.Domain;
import com.valralix.piworldschool.support.JSON;
import com.valralix.piworldschool.support.Utility;
import com.valralix.piworldschool.support.Values;
import com.valralix.piworldschool.web.HttpCodes;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the screens rest on: how server answers are judged and read, and what input passes. */
public class RulesTest extends AppTestBase {

    /**
     * Alerts shows its dialog on Values.activity, so each call first gets a freshly built
     * activity. Idling then lets the dialog appear before dialogMessage reads it.
     */
    private boolean judge(int code, String body) {
        Values.activity = Robolectric.buildActivity(test.class).setup().get();
        boolean success = Alerts.isSuccess(code, body);
        shadowOf(Looper.getMainLooper()).idle();
        return success;
    }

    @Test
    public void serverAnswersAreJudgedByCodeAndBody() {
        // A 200 answer with a JSON body counts as success and shows nothing.
        assertTrue(judge(200, "[]"));
        // A 200 answer with no body fails and shows Domain.message.
        assertFalse(judge(200, null));
        assertEquals(Domain.message, dialogMessage());
        // Every ModelState message is listed, joined by " \n ".
        assertFalse(judge(400, "{\"Message\":\"The request is invalid.\",\"ModelState\":{\"model.UserName\":[\"Taken.\",\"Too short.\"]}}"));
        assertEquals("Taken. \n Too short.", dialogMessage());
        // For this error shape, the error_description text is shown.
        assertFalse(judge(400, "{\"error\":\"invalid_grant\",\"error_description\":\"Wrong password.\"}"));
        assertEquals("Wrong password.", dialogMessage());
        // A body that is not JSON falls back to the HttpCodes text for the status.
        assertFalse(judge(500, "<html>down</html>"));
        assertEquals("Internal Server Error", dialogMessage());
        // 425 gets the general client-error text, and 600 is outside the known ranges and gets the
        // general fallback.
        assertEquals("Client Error", HttpCodes.getErrorMessage(425));
        assertEquals("Unable to process your request, please try later.", HttpCodes.getErrorMessage(600));
    }

    @Test
    public void jsonReadsMissingAndNestedValues() {
        // getSingleArray returns one string per key. A nested array comes back as its JSON text,
        // and a missing key comes back as an empty string.
        assertEquals("[1,2]", JSON.getSingleArray("{\"a\":[1,2]}", new String[]{"a", "b"})[0]);
        assertEquals("", JSON.getSingleArray("{\"a\":[1,2]}", new String[]{"a", "b"})[1]);
        // Text that is not JSON yields no rows. A JSON array yields one row per object, with one
        // column per key.
        assertEquals(0, JSON.getMultiArray("Unable to process", new String[]{"a"}).length);
        assertEquals("y", JSON.getMultiArray("[{\"a\":\"x\"},{\"a\":\"y\"}]", new String[]{"a"})[1][0]);
    }

    @Test
    public void namesAndPasswordsAreSixLettersOrDigits() {
        // Eight letters and digits pass, while five characters fail, as does a space.
        assertTrue(Utility.isValidPattern("Secret99"));
        assertFalse(Utility.isValidPattern("Sec99"));
        assertFalse(Utility.isValidPattern("Secret 99"));
        assertFalse(Utility.isValidPhone("ask the office"));
        // A null address is rejected instead of throwing.
        assertFalse(Utility.isValidMail(null));
    }
}
