/*
 * Plays the three-question practice quiz by tapping the option layouts. It reads each option's
 * background drawable to check the right and wrong colouring, then follows to the result screen to
 * check the counts and the score.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The practice quiz of UiConstants (answers B, A, C) and its result. */
public class PracticeQuizTest extends AppTestBase {

    /**
     * Returns the resource id that the view's background was created from, so colours are compared
     * as drawable ids.
     */
    private static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreColouredAndTheResultCounted() {
        ShortExamActivity quiz = Robolectric.buildActivity(ShortExamActivity.class).setup().get();
        assertEquals("7 + 5 = ?", text(quiz, R.id.question_desc));
        quiz.findViewById(R.id.layoutans_optionA).performClick();
        // A second tap on an answered question is expected to change nothing: C keeps the plain
        // background.
        quiz.findViewById(R.id.layoutans_optionC).performClick();
        assertEquals(R.drawable.rounded_corner_selected_wrong, background(quiz, R.id.layoutans_optionA));
        // Picking the wrong A also marks B, the right answer, as right.
        assertEquals(R.drawable.rounded_corner_selected_right, background(quiz, R.id.layoutans_optionB));
        assertEquals(R.drawable.rounded_corner, background(quiz, R.id.layoutans_optionC));

        quiz.findViewById(R.id.next).performClick();
        // Next resets the options for the following question.
        assertEquals(R.drawable.rounded_corner, background(quiz, R.id.layoutans_optionA));
        quiz.findViewById(R.id.layoutans_optionA).performClick();
        assertEquals(R.drawable.rounded_corner_selected_right, background(quiz, R.id.layoutans_optionA));
        // Question three is left unanswered, and the button text changes on the last question.
        quiz.findViewById(R.id.next).performClick();
        assertEquals("Submitt", text(quiz, R.id.next));
        quiz.findViewById(R.id.next).performClick();
        assertTrue(quiz.isFinishing());

        ResultActivity result = follow(ResultActivity.class);
        assertEquals("Total Questions : 3", text(result, R.id.total_tv));
        assertEquals("Right : 1", text(result, R.id.right_tv));
        assertEquals("Wrong : 1", text(result, R.id.wrong_tv));
        assertEquals("Not Attempted : 1", text(result, R.id.notAttempted_tv));
        // One right answer out of three gives 10/30, so each question is worth 10.
        assertEquals("Score : 10/30", text(result, R.id.score_tv));
    }
}
