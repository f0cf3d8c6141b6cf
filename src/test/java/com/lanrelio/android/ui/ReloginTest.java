/*
 * Checks what the app does when its saved token is rejected. With a saved OTP it logs in again and
 * carries on, with no student it asks for one, and with a stale or missing OTP it signs out and
 * returns to the launcher. Each case stores state through UiUtil before building the screen, then
 * waits for the token to change or for the activity to finish.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** A 401 logs in again with the saved OTP, or sends the user back to the launcher. */
public class ReloginTest extends AppTestBase {

    /** A signed-in user with a saved student list whose token the backend no longer knows. */
    private static void expiredSession() throws Exception {
        String token = signedIn(newMobile());
        addStudent(token, "Asha", 1);
        Context app = RuntimeEnvironment.getApplication();
        UiUtil.addStudentList(app, studentList(token));
        // Overwrites the real token last, so the app's next request uses a token that the backend
        // rejects.
        UiUtil.addTokenToSharedPref(app, "expired");
    }

    @Test
    public void withSavedOtpLogsInSilentlyAndReloads() throws Exception {
        expiredSession();
        DashBoardActivity activity = DashboardTest.dashboard();
        idleUntil("a new token", () -> !"expired".equals(UiUtil.getToken(activity)));
        DashboardTest.tiles(activity, 3);
        assertFalse(activity.isFinishing());
        // Proves that the renewed token is one the backend accepts.
        assertEquals(200, call("GET", "https://backend.example/api/class-names", null, UiUtil.getToken(activity)));
    }

    @Test
    public void withNoStudentLogsInSilentlyAndAsksForOne() throws Exception {
        signedIn(newMobile());
        UiUtil.addTokenToSharedPref(RuntimeEnvironment.getApplication(), "expired");
        DashBoardActivity activity = DashboardTest.dashboard();
        idleUntil("a new token", () -> !"expired".equals(UiUtil.getToken(activity)));
        settle();
        // No student list is saved here, so the new session leads to LoginActivity instead of the
        // dashboard tiles.
        assertNotNull(nextStarted(LoginActivity.class));
    }

    /** The backend no longer takes the saved OTP: one re-login, then back to the launcher. */
    @Test
    public void withAStaleOtpDashboardAndChaptersGoBackToTheLauncher() throws Exception {
        expiredSession();
        Context app = RuntimeEnvironment.getApplication();
        UiUtil.addOtp(app, "stale");
        DashBoardActivity activity = DashboardTest.dashboard();
        idleUntil("the way back", activity::isFinishing);
        assertNotNull(nextStarted(LoginActivity2.class));
        assertFalse(UiUtil.isLoggedin(activity));
        // Going back also clears the saved OTP.
        assertNull(UiUtil.getOTP(activity));

        settle();
        // The way back cleared the OTP, so it is saved again before the chapters screen is tried.
        UiUtil.addOtp(app, "stale");
        Intent intent = new Intent(app, ChapterDetailsACtivity.class).putExtra("POS", 11);
        ChapterDetailsACtivity chapters = Robolectric.buildActivity(ChapterDetailsACtivity.class, intent).setup().get();
        idleUntil("the way back from the chapters", chapters::isFinishing);
        assertNotNull(nextStarted(LoginActivity2.class));
    }

    @Test
    public void withoutSavedOtpGoesBackToTheLauncher() throws Exception {
        expiredSession();
        // Saving null leaves the app with no OTP to log in with.
        UiUtil.addOtp(RuntimeEnvironment.getApplication(), null);
        DashBoardActivity activity = DashboardTest.dashboard();
        idleUntil("the way back", activity::isFinishing);
        assertNotNull(nextStarted(LoginActivity2.class));
        assertFalse(UiUtil.isLoggedin(activity));
    }
}
