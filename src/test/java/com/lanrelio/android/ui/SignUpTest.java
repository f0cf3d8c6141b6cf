/*
 * Tests registration from the launcher's mobile field. A valid number registers and opens the OTP
 * screen, a short one only toasts, a known number first gets a merge-or-override dialog, and with
 * no network nothing is sent. Several tests query the backend afterwards to prove what the app did
 * or did not send.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up by mobile number, from the launcher. */
public class SignUpTest extends AppTestBase {

    /**
     * Builds the launcher with no intent, types the number and taps register. The response may
     * still be pending when it returns.
     */
    private static LoginActivity2 submit(String mobile) {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobNoEdtTxt)).setText(mobile);
        activity.findViewById(R.id.register).performClick();
        return activity;
    }

    /** Whether the backend had never seen mobile: registering it now makes a new account. */
    private static boolean unknownToBackend(String mobile) throws Exception {
        // Registering here acts as a probe: 201 means the app never registered the number. The
        // probe also creates the account.
        return call("POST", "https://backend.example/api/register", "{\"login\":\"" + mobile + "\"}", null) == 201;
    }

    private static int studentsOf(String mobile) throws Exception {
        // The status is ignored, and the count comes from the body that the call leaves in
        // lastBody.
        call("GET", "https://backend.example/api/students/getStudents", null, authenticate(mobile));
        return new Gson().fromJson(lastBody, JsonArray.class).size();
    }

    @Test
    public void tenDigitNumberRegistersAndOpensTheOtpScreen() throws Exception {
        String mobile = newMobile();
        LoginActivity2 activity = submit(mobile);
        idleUntil("the OTP screen", activity::isFinishing);
        Intent intent = nextStarted(VerifyOtpActivity.class);
        assertNotNull(intent);
        assertEquals(mobile, intent.getStringExtra("MOB_NO"));
        assertNotNull("no OTP sent", otpFor(mobile));
    }

    @Test
    public void numberWithoutTenDigitsOnlyToasts() throws Exception {
        // Dropping the first character leaves a number one digit shorter than the one the first
        // test registers.
        String mobile = newMobile().substring(1);
        LoginActivity2 activity = submit(mobile);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(activity.isFinishing());
        // The message shows if the check fails, that is, if the app did send the number.
        assertTrue("the number was sent", unknownToBackend(mobile));
    }

    /** A known number gets the merge/override dialog; each choice registers again with it. */
    private void chooseOnConflict(int choice, int studentsLeft) throws Exception {
        String mobile = newMobile();
        // Makes the number known to the backend with one student, so registering it again
        // conflicts.
        addStudent(tokenFor(mobile), "Asha", 1);
        LoginActivity2 activity = submit(mobile);
        // Waits for the dialog that has a done button, so that no other dialog is taken for it.
        idleUntil("the conflict dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.done) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saved before the choice, so a new registration can be proven by a changed OTP.
        String oldOtp = otpFor(mobile);
        dialog.findViewById(choice).performClick();
        assertFalse(dialog.isShowing());
        idleUntil("the OTP screen", activity::isFinishing);
        assertNotNull(nextStarted(VerifyOtpActivity.class));
        assertFalse("no new OTP", oldOtp.equals(otpFor(mobile)));
        assertEquals(studentsLeft, studentsOf(mobile));
    }

    @Test
    public void mergeKeepsTheStudents() throws Exception {
        // Here the discard button is the merge choice, and it keeps the one student.
        chooseOnConflict(R.id.discard, 1);
    }

    @Test
    public void overrideDropsTheStudents() throws Exception {
        chooseOnConflict(R.id.done, 0);
    }

    @Test
    public void offlineShowsTheDialogAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String mobile = newMobile();
        submit(mobile);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        settle();
        assertNull(nextStarted(VerifyOtpActivity.class));
        assertTrue("the number was sent", unknownToBackend(mobile));
    }
}
