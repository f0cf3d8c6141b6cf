/*
 * Drives the feedback screen end to end: a signed-in user opens the dashboard, taps its feedback
 * button, types text and submits. The tests then check the toast and whether the screen closes.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the dashboard's button. */
public class FeedbackTest extends AppTestBase {

    /**
     * Signs a user in before the dashboard is built. It returns right after the submit click, so
     * any server reply may still be pending.
     */
    private static FeedbackActivity send(String text) throws Exception {
        signedIn(newMobile());
        DashBoardActivity dashboard = DashboardTest.dashboard();
        dashboard.findViewById(R.id.feedbackFB).performClick();
        FeedbackActivity activity = follow(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.feedbackTtle)).setText(text);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        FeedbackActivity activity = send("More videos, please");
        idleUntil("the answer", activity::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackOnlyToasts() throws Exception {
        FeedbackActivity activity = send("");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so a late finish would show up before the check.
        settle();
        assertFalse(activity.isFinishing());
    }
}
