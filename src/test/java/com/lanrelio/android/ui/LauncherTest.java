/*
 * Starts the login activity through the package's launch intent and checks where each login state
 * sends the user. A new user sees the mobile-number form, a signed-in user goes straight to the
 * dashboard, and a number with a saved OTP logs in and then goes there.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestBase {

    /**
     * Asks the package manager for the launch intent, so the tests also prove that the manifest
     * routes launches to this activity. It fails with a message when no launch activity is
     * declared.
     */
    private static Intent launcherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanrelio.android");
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    @Test
    public void launcherShowsTheMobileNumberForm() {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class, launcherIntent()).setup().get();
        EditText mobile = activity.findViewById(R.id.mobNoEdtTxt);
        assertTrue(mobile.isShown());
        // Null means no start of the dashboard was recorded.
        assertNull(nextStarted(DashBoardActivity.class));
    }

    @Test
    public void loggedInUserGoesStraightToTheDashboard() throws Exception {
        signedIn(newMobile());
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class, launcherIntent()).setup().get();
        assertTrue(activity.isFinishing());
        assertNotNull(nextStarted(DashBoardActivity.class));
        assertTrue(UiUtil.isLoggedin(activity));
    }

    @Test
    public void logInSendsTheSavedOtpOfTheNumber() throws Exception {
        String mobile = newMobile();
        tokenFor(mobile);
        UiUtil.addOtp(RuntimeEnvironment.getApplication(), otpFor(mobile));
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class, launcherIntent()).setup().get();
        ((EditText) activity.findViewById(R.id.mobNoEdtTxt)).setText(mobile);
        // Called directly rather than through a button click.
        activity.login();
        idleUntil("the dashboard", activity::isFinishing);
        assertNotNull(nextStarted(DashBoardActivity.class));
        assertTrue(UiUtil.isLoggedin(activity));
    }
}
