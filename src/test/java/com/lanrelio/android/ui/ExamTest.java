/*
 * Takes chapter exams end to end through the UI. The exam screen is a ViewPager of question pages:
 * a choice is a click on an option layout, and a match answer is a drag between cell centres on
 * the page's line view. exam() and animals() drive an exam from the chapter screen, score()
 * finishes it and reads the score screen, and solution() binds one recycled holder of the
 * solutions list to several positions. LocalManager's maps of chosen options, answer correctness
 * and mapped pairs are checked as the record the exam keeps.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.LocalManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/**
 * The exam of chapter "Numbers" (two-, three- and four-option questions, then a
 * column match whose right pairs are 1-2, 2-3, 3-1, 4-4), its score and its solutions; then an exam
 * with two matches, and one with a two-row match.
 */
public class ExamTest extends AppTestBase {
    /** Left and right cells of the lines drawn on the match: every pair right, 1-2 and 2-1, none. */
    private static final int[] RIGHT = {R.id.a11, R.id.a44, R.id.a33, R.id.a66, R.id.a55, R.id.a22, R.id.a77, R.id.a88};
    /**
     * Left cells are the odd ids a11, a33, a55, a77 for rows 1 to 4, and right cells are a22, a44,
     * a66, a88. So a11 to a44 is pair 1-2, and a33 to a22 is pair 2-1.
     */
    private static final int[] MIXED = {R.id.a11, R.id.a44, R.id.a33, R.id.a22};
    /**
     * With no lines the match stays unattempted.
     */
    private static final int[] NONE = {};

    private static View page(ShortExamNewActivity exam, int position) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        // Reaches the page through its fragment, not through the pager's children. The assert
        // fails if the buttons have not moved the pager to that position.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        assertEquals(position, pager.getCurrentItem());
        return page;
    }

    /** Drags a line from each left cell to its right cell of the matching page at the position. */
    private static void match(ShortExamNewActivity exam, int position, int[] pairs) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        for (int i = 0; i < pairs.length; i += 2) {
            // Before each line, one second of main-looper time passes and any pager scroll is
            // finished, so the page's screen position is final before cells are measured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
            View page = page(exam, position);
            ViewGroup table = page.findViewById(R.id.RelativeLayout1);
            // The line view is the table's last child, and drags are sent to it in its own
            // coordinates.
            View line = table.getChildAt(table.getChildCount() - 1);
            int[] origin = new int[2];
            line.getLocationOnScreen(origin);
            // Cell centres are taken relative to the line view's screen origin, so each drag lands
            // on that cell inside the line view.
            float[] start = centre(page.findViewById(pairs[i]), origin);
            float[] end = centre(page.findViewById(pairs[i + 1]), origin);
            drag(line, start[0], start[1], end[0], end[1]);
        }
    }

    private static float[] centre(View cell, int[] origin) {
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        // Example: a cell at screen x 300 and width 80, with the line view's origin at x 100,
        // gives 300 - 100 + 40 = 240.
        return new float[]{at[0] - origin[0] + cell.getWidth() / 2f, at[1] - origin[1] + cell.getHeight() / 2f};
    }

    /**
     * Takes the exam from the chapter's QUESTION row: the given option (0 to 3) of the three
     * multiple-choice questions (-1 skips it with next), and the given lines on the match.
     */
    private static ShortExamNewActivity exam(int[] pairs, int... choices) throws Exception {
        // Child row 1 of "Numbers" is its question resource. Its exam has four pages: three choice
        // questions, then the match at position 3.
        ShortExamNewActivity exam = open(ChapterDetailsTest.row(ChapterDetailsTest.chapters(), 1), 4);
        int[] options = {R.id.aLayout, R.id.bLayout, R.id.cLayout, R.id.dLayout};
        for (int i = 0; i < choices.length; i++) {
            // A negative choice clicks next instead of an option, so that question gets no choice.
            if (choices[i] < 0) {
                exam.findViewById(R.id.nextLL).performClick();
            } else {
                // The next pass's page(exam, i + 1) asserts the pager has moved, so an option
                // click must itself advance to the next page.
                page(exam, i).findViewById(options[choices[i]]).performClick();
            }
            settle();
        }
        match(exam, 3, pairs);
        return exam;
    }

    /** Starts the exam from the exam icon of the chapter row and waits for its questions. */
    private static ShortExamNewActivity open(View row, int questions) {
        row.findViewById(R.id.exam).performClick();
        ShortExamNewActivity exam = follow(ShortExamNewActivity.class);
        ViewPager pager = exam.findViewById(R.id.viewpager);
        idleUntil("the questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == questions
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        return exam;
    }

    @Test
    public void examRecordsChoicesAndPairsAndMovesAsCoded() throws Exception {
        // Option B on question 1, option C on question 2, question 3 skipped, then every pair of
        // the match right.
        ShortExamNewActivity exam = exam(RIGHT, 1, 2, -1);
        TabLayout tabs = exam.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("4", tabs.getTabAt(3).getText().toString());
        assertEquals(View.VISIBLE, page(exam, 3).findViewById(R.id.tableRow4).getVisibility());
        // A four-row match shows tableRow4 and hides tableRow5.
        assertEquals(View.GONE, page(exam, 3).findViewById(R.id.tableRow5).getVisibility());
        exam.findViewById(R.id.prevLL).performClick();
        View optionD = page(exam, 2).findViewById(R.id.dLayout);
        Rect shown = new Rect();
        settle();
        ((ViewPager) exam.findViewById(R.id.viewpager)).computeScroll();
        assertTrue(optionD.getGlobalVisibleRect(shown));
        assertEquals("option D is not under the bottom bar", optionD.getHeight(), shown.height());
        exam.findViewById(R.id.prevLL).performClick();
        // Going backwards, the questions have four, three and two options: page 1 hides D but
        // shows C, and page 0 hides C.
        assertEquals(View.GONE, page(exam, 1).findViewById(R.id.dLayout).getVisibility());
        assertEquals(View.VISIBLE, page(exam, 1).findViewById(R.id.cLayout).getVisibility());
        exam.findViewById(R.id.prevLL).performClick();
        settle();
        assertEquals(View.GONE, page(exam, 0).findViewById(R.id.cLayout).getVisibility());

        LocalManager local = LocalManager.getInstance();
        // Keys are question ids. Question 1 holds option index 1 (B, right) and question 2 holds
        // index 2 (C, wrong); the skipped question 3 has no entry.
        assertEquals(Map.of(1, 1, 2, 2), local.getSelectedQuestion());
        assertEquals(Map.of(1, true, 2, false), local.getSelectedQuestionAnswer());
        // Pairs are kept under the match's question id, 4, as left row to right row.
        assertEquals(Map.of(4, Map.of(1, 2, 2, 3, 3, 1, 4, 4)), local.getMappedValue());

        exam.findViewById(R.id.submit).performClick();
        assertTrue(exam.isFinishing());
        assertNotNull(nextStarted(ScorePreviewActivity.class));
    }

    private static ScorePreviewActivity score(int[] pairs, int... choices) throws Exception {
        ShortExamNewActivity exam = exam(pairs, choices);
        // Next on the last page, the match, finishes the exam just as submit does.
        exam.findViewById(R.id.nextLL).performClick();
        assertTrue("the last next opens the score", exam.isFinishing());
        return follow(ScorePreviewActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scoreCountsRightWrongAndNotAttempted() throws Exception {
        // MIXED with B, C and a skip: question 1 is right, question 2 and the match are wrong, and
        // question 3 is unattempted. That gives 1/4 and progress 25.
        ScorePreviewActivity score = score(MIXED, 1, 2, -1);
        assertTrue(text(score, R.id.correctNo).startsWith("1 "));
        assertTrue(text(score, R.id.inCorrectNo).startsWith("2 "));
        assertTrue(text(score, R.id.notAttempted).startsWith("1 "));
        assertEquals("1/4", text(score, R.id.percentageRgt));
        assertEquals(25, ((ProgressBar) score.findViewById(R.id.progressBar)).getProgress());
        // At one right out of four, the summary opens with a different text from the
        // more-than-half case below.
        assertTrue(text(score, R.id.resultSummery).startsWith("ଆପଣ ଆହୁରି ଭଲ"));
        score.findViewById(R.id.viewSolBtn).performClick();
        assertNotNull(nextStarted(ViewSolutionActivity.class));
    }

    @Test
    public void moreThanHalfRightGetsTheGoodMessage() throws Exception {
        // B, A and D are all right and the match has no lines, so the result is three of four
        // right with one unattempted.
        ScorePreviewActivity score = score(NONE, 1, 0, 3);
        assertEquals("3/4", text(score, R.id.percentageRgt));
        assertTrue(text(score, R.id.notAttempted).startsWith("1 "));
        assertTrue(text(score, R.id.resultSummery).startsWith("ଆପଣ ଉତ୍ତମ ପ୍ରଦର୍ଶନ କରିଛନ୍ତି | \nଆହୁରି"));
    }

    @Test
    public void aFullyRightMatchCountsAsRight() throws Exception {
        ScorePreviewActivity score = score(RIGHT, 1, 0, 3);
        assertEquals("4/4", text(score, R.id.percentageRgt));
        assertEquals(100, ((ProgressBar) score.findViewById(R.id.progressBar)).getProgress());
        // At four of four the summary shares its opening with the 3/4 case but differs after the
        // line break.
        assertTrue(text(score, R.id.resultSummery).startsWith("ଆପଣ ଉତ୍ତମ ପ୍ରଦର୍ଶନ କରିଛନ୍ତି | \nଭବିଷ୍ୟତରେ"));
    }

    /** One holder bound to each position in turn, as the list does when it recycles it on scrolling. */
    private static View solution(RecyclerView list, int... positions) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder, of the first position's view type, is bound to each position in turn. Any
        // mark one binding sets and the next leaves uncleared shows up in the returned view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    @Test
    public void solutionsMarkTheRightOptionsAndPairs() throws Exception {
        ScorePreviewActivity score = score(MIXED, 1, 2, -1);
        score.findViewById(R.id.viewSolBtn).performClick();
        ViewSolutionActivity activity = follow(ViewSolutionActivity.class);
        RecyclerView list = activity.findViewById(R.id.viewSolRecycler);
        assertEquals(4, list.getAdapter().getItemCount());

        View rightChoice = solution(list, 0);
        // On question 1 the chosen B is right: its right mark and selected mark show, and its
        // wrong mark is gone.
        assertEquals(View.VISIBLE, rightChoice.findViewById(R.id.bLayoutImg).getVisibility());
        assertEquals(View.VISIBLE, rightChoice.findViewById(R.id.bLayoutImgselected).getVisibility());
        assertEquals(View.GONE, rightChoice.findViewById(R.id.bLayoutImgWr).getVisibility());
        View wrongChoice = solution(list, 1);
        // On question 2 the chosen C is marked wrong, and A, the right option, gets the right
        // mark.
        assertEquals(View.VISIBLE, wrongChoice.findViewById(R.id.aLayoutImg).getVisibility());
        assertEquals(View.VISIBLE, wrongChoice.findViewById(R.id.cLayoutImgWr).getVisibility());
        View notAnswered = solution(list, 2);
        // On the skipped question 3, D, the right option, is marked, and nothing is marked wrong.
        assertEquals(View.VISIBLE, notAnswered.findViewById(R.id.dLayoutImg).getVisibility());
        assertEquals(View.GONE, notAnswered.findViewById(R.id.dLayoutImgWr).getVisibility());

        View match = solution(list, 3);
        int right = activity.getColor(R.color.right);
        int wrong = activity.getColor(R.color.wrong);
        // Row 1's pair 1-2 is right, so a22 takes the right colour and tableRow11 is gone. Row 2's
        // pair 2-1 is wrong, so a44 takes the wrong colour. Rows 3 and 4 had no line, and
        // tableRow55 and tableRow77 show for them.
        assertEquals(right, ((ColorDrawable) match.findViewById(R.id.a22).getBackground()).getColor());
        assertEquals(View.GONE, match.findViewById(R.id.tableRow11).getVisibility());
        assertEquals(wrong, ((ColorDrawable) match.findViewById(R.id.a44).getBackground()).getColor());
        assertEquals("4", ((TextView) match.findViewById(R.id.a444)).getText().toString());
        assertEquals(View.VISIBLE, match.findViewById(R.id.tableRow55).getVisibility());
        assertEquals("6", ((TextView) match.findViewById(R.id.a666)).getText().toString());
        assertEquals(View.VISIBLE, match.findViewById(R.id.tableRow77).getVisibility());
    }

    @Test
    public void pairsOfAnEarlierExamDoNotCarryOver() throws Exception {
        exam(MIXED, 1, 2, -1);
        // The first exam, with MIXED lines, is left unscored. The second exam has all questions
        // skipped and no lines, and its match rows 1 and 2 must show as unanswered, so pairs do
        // not carry over.
        score(NONE, -1, -1, -1).findViewById(R.id.viewSolBtn).performClick();
        RecyclerView list = follow(ViewSolutionActivity.class).findViewById(R.id.viewSolRecycler);
        View match = solution(list, 3);
        assertEquals(View.VISIBLE, match.findViewById(R.id.tableRow11).getVisibility());
        assertEquals(View.VISIBLE, match.findViewById(R.id.tableRow33).getVisibility());
    }

    /**
     * The exam of Science's chapter "Animals": its one choice answered right, then the given lines
     * on its two three-row matches (right pairs 1-2, 2-3, 3-1 and 1-3, 2-1, 3-2).
     */
    private static ScorePreviewActivity animals(int[] first, int[] second) throws Exception {
        // Tile 1 of Class 5 is Science. Group 1, child 0 is an exam of three pages: one choice,
        // then three-row matches at positions 1 and 2.
        addStudent(signedIn(newMobile()), "Asha", 1);
        DashboardTest.tiles(DashboardTest.dashboard(), 3).getChildAt(1).performClick();
        ChapterDetailsACtivity science = follow(ChapterDetailsACtivity.class);
        ExpandableListView chapters = science.findViewById(R.id.chapterDetailsExpand);
        ChapterDetailsTest.loaded(science);
        ShortExamNewActivity exam = open(chapters.getExpandableListAdapter().getChildView(1, 0, false, null, chapters), 3);
        // Option B is the right answer to the one choice question.
        page(exam, 0).findViewById(R.id.bLayout).performClick();
        settle();
        match(exam, 1, first);
        // Next moves from the first match to the second. On the last page it opens the score
        // screen.
        exam.findViewById(R.id.nextLL).performClick();
        match(exam, 2, second);
        exam.findViewById(R.id.nextLL).performClick();
        return follow(ScorePreviewActivity.class);
    }

    private static void assertRowsRight(View match) {
        int right = match.getContext().getColor(R.color.right);
        // On a three-row match the right cells of rows 1 to 3 are a22, a44 and a66, and each must
        // show the right colour.
        for (int cell : new int[]{R.id.a22, R.id.a44, R.id.a66}) {
            assertEquals(right, ((ColorDrawable) match.findViewById(cell).getBackground()).getColor());
        }
    }

    @Test
    public void twoMatchesKeepTheirOwnPairsAndBothShowInTheSolutions() throws Exception {
        ScorePreviewActivity score = animals(new int[]{R.id.a11, R.id.a44, R.id.a33, R.id.a66, R.id.a55, R.id.a22},
                new int[]{R.id.a11, R.id.a66, R.id.a33, R.id.a22, R.id.a55, R.id.a44});
        // Each match keeps its own pairs under its question id, 52 and 53.
        assertEquals(Map.of(52, Map.of(1, 2, 2, 3, 3, 1), 53, Map.of(1, 3, 2, 1, 3, 2)),
                LocalManager.getInstance().getMappedValue());
        assertEquals("3/3", text(score, R.id.percentageRgt));
        score.findViewById(R.id.viewSolBtn).performClick();
        RecyclerView list = follow(ViewSolutionActivity.class).findViewById(R.id.viewSolRecycler);
        assertRowsRight(solution(list, 1));
        assertRowsRight(solution(list, 2));
    }

    @Test
    public void aMatchWithoutPairsBesideAPairedOneShowsItsRowsUnanswered() throws Exception {
        ScorePreviewActivity score = animals(NONE, new int[]{R.id.a11, R.id.a66, R.id.a33, R.id.a22, R.id.a55, R.id.a44});
        // The first match has no lines, so it counts as not attempted.
        assertTrue(text(score, R.id.notAttempted).startsWith("1 "));
        score.findViewById(R.id.viewSolBtn).performClick();
        RecyclerView list = follow(ViewSolutionActivity.class).findViewById(R.id.viewSolRecycler);
        View unpaired = solution(list, 1);
        // Binding position 2 after position 1 on one holder must hide the rows that position 1
        // showed. Binding 1 after 2 must reset a22 to the plain cell colour.
        View paired = solution(list, 1, 2);
        for (int row : new int[]{R.id.tableRow11, R.id.tableRow33, R.id.tableRow55}) {
            assertEquals(View.VISIBLE, unpaired.findViewById(row).getVisibility());
            assertEquals(View.GONE, paired.findViewById(row).getVisibility());
        }
        assertRowsRight(paired);
        View unpairedAgain = solution(list, 2, 1);
        assertEquals(unpairedAgain.getContext().getColor(R.color.cell),
                ((ColorDrawable) unpairedAgain.findViewById(R.id.a22).getBackground()).getColor());
    }

    /**
     * The exam of English's chapter "Birds": two two-option and two four-option questions, the
     * first of each answered right and the second skipped, then a two-row match (right pairs 1-2,
     * 2-1) whose one line is drawn and taken back by a press on its left cell that ends on no
     * right cell.
     */
    @Test
    public void aTwoRowMatchAndRecycledSolutionRowsShowOnlyTheirOwnMarks() throws Exception {
        addStudent(signedIn(newMobile()), "Asha", 1);
        DashBoardActivity dashboard = DashboardTest.dashboard();
        DashboardTest.tiles(dashboard, 3);
        // Two downs then centre open the third tile, English.
        DashboardTest.press(dashboard, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        ExpandableListView chapters = follow(ChapterDetailsACtivity.class).findViewById(R.id.chapterDetailsExpand);
        idleUntil("the chapters", () -> chapters.getExpandableListAdapter() != null);
        // Child 0 of chapter 0 is the exam, with five pages: two two-option questions, two
        // four-option questions and the match at position 4.
        ShortExamNewActivity exam = open(chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters), 5);
        page(exam, 0).findViewById(R.id.bLayout).performClick();
        settle();
        // B answers question 1, next skips question 2, C answers question 3, and the next after it
        // skips question 4.
        exam.findViewById(R.id.nextLL).performClick();
        page(exam, 2).findViewById(R.id.cLayout).performClick();
        settle();
        exam.findViewById(R.id.nextLL).performClick();
        // Draws a11 to a44, pair 1-2, then presses a11 and releases on a11 itself. That takes the
        // line back, so question 65's pairs end empty.
        match(exam, 4, new int[]{R.id.a11, R.id.a44, R.id.a11, R.id.a11});
        assertEquals("Duck", ((TextView) page(exam, 4).findViewById(R.id.question_desc)).getText().toString());
        assertEquals(Map.of(65, Map.of()), LocalManager.getInstance().getMappedValue());

        exam.findViewById(R.id.nextLL).performClick();
        follow(ScorePreviewActivity.class).findViewById(R.id.viewSolBtn).performClick();
        RecyclerView list = follow(ViewSolutionActivity.class).findViewById(R.id.viewSolRecycler);
        // Question 1's selected mark shows. Rebinding the same holder to question 2, which had no
        // choice, must hide it; questions 3 and 4 are checked the same way with option C.
        assertEquals(View.VISIBLE, solution(list, 0).findViewById(R.id.bLayoutImgselected).getVisibility());
        assertEquals(View.GONE, solution(list, 0, 1).findViewById(R.id.bLayoutImgselected).getVisibility());
        assertEquals(View.VISIBLE, solution(list, 2).findViewById(R.id.cLayoutImgselected).getVisibility());
        assertEquals(View.GONE, solution(list, 2, 3).findViewById(R.id.cLayoutImgselected).getVisibility());
    }
}
