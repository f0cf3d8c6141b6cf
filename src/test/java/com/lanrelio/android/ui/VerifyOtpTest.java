/*
 * Opens the OTP screen for a registered number, types one digit into each of six boxes and
 * submits. The right code must save the token and the mobile and open the dashboard. A wrong code
 * must leave the user logged out on the same screen.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The six OTP boxes log the user in. */
public class VerifyOtpTest extends AppTestBase {
    /**
     * Box order follows the OTP's character order.
     */
    private static final int[] BOXES = {R.id.verifyOtp1, R.id.verifyOtp2, R.id.verifyOtp3,
            R.id.verifyOtp4, R.id.verifyOtp5, R.id.verifyOtp6};

    /**
     * The OTP needs at least six characters or substring throws, and each box gets exactly one.
     */
    private static VerifyOtpActivity enter(String mobile, String otp) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VerifyOtpActivity.class)
                .putExtra("MOB_NO", mobile);
        VerifyOtpActivity activity = Robolectric.buildActivity(VerifyOtpActivity.class, intent).setup().get();
        for (int i = 0; i < BOXES.length; i++) {
            ((EditText) activity.findViewById(BOXES[i])).setText(otp.substring(i, i + 1));
        }
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    private static String registered() throws Exception {
        String mobile = newMobile();
        // Registers through the backend directly, so an OTP exists for otpFor to read without
        // going through the sign-up screen.
        call("POST", "https://backend.example/api/register", "{\"login\":\"" + mobile + "\"}", null);
        return mobile;
    }

    @Test
    public void rightOtpSavesTheTokenAndOpensTheDashboard() throws Exception {
        String mobile = registered();
        VerifyOtpActivity activity = enter(mobile, otpFor(mobile));
        // Focus is expected to end on the last box once all six are filled.
        assertTrue(activity.findViewById(R.id.verifyOtp6).isFocused());
        idleUntil("the dashboard", activity::isFinishing);
        assertNotNull(nextStarted(DashBoardActivity.class));
        assertTrue(UiUtil.isLoggedin(activity));
        assertEquals(mobile, UiUtil.getMobile(activity));
        // The saved token must be one the backend accepts.
        assertEquals(200, call("GET", "https://backend.example/api/students/getStudents", null, UiUtil.getToken(activity)));
    }

    @Test
    public void wrongOtpStaysOnTheScreen() throws Exception {
        String mobile = registered();
        String otp = otpFor(mobile);
        // Changes only the first digit, to one it surely differs from: 482913 becomes 182913, and
        // 123456 becomes 223456.
        String wrong = (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1);
        VerifyOtpActivity activity = enter(mobile, wrong);
        // pDialogue going null is taken as the reply having been handled.
        idleUntil("the error", () -> UiUtil.pDialogue == null);
        assertFalse(activity.isFinishing());
        assertFalse(UiUtil.isLoggedin(activity));
        assertNull(UiUtil.getToken(activity));
        assertNull(nextStarted(DashBoardActivity.class));
    }
}
