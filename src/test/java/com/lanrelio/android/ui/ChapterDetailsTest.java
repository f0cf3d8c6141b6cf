/*
 * Tests a subject's chapter screen, an expandable list with one group per chapter and one child
 * row per resource. chapters() grants the storage permissions, signs in a new user with student
 * Asha in class 1, clicks the first dashboard tile and waits for two groups. ExamTest reuses
 * loaded() and row() to reach the exam rows. The tests cover how each resource type is shown, the
 * locked-chapter dialog, which list clicks read when the saved and fresh lists differ, what child
 * clicks start, and logging in again after an expired token.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.response.ChapterResource;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The chapters of a subject, from its dashboard tile. */
public class ChapterDetailsTest extends AppTestBase {

    /** Opens the chapters of Class 5's MATHS for a new user whose student is Asha. */
    static ChapterDetailsACtivity chapters() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addStudent(signedIn(newMobile()), "Asha", 1);
        // Tile 0 of Class 5's three tiles opens subject 11, the key under which the test below
        // reads the saved list.
        DashboardTest.tiles(DashboardTest.dashboard(), 3).getChildAt(0).performClick();
        ChapterDetailsACtivity activity = follow(ChapterDetailsACtivity.class);
        loaded(activity);
        return activity;
    }

    static ExpandableListAdapter loaded(ChapterDetailsACtivity activity) {
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        // The adapter is checked for null because it only appears once the load ends. Two groups
        // is subject 11's count: "Numbers" and a second chapter that is locked.
        idleUntil("the chapters", () -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 2);
        return list.getExpandableListAdapter();
    }

    /** The row the list shows for a resource of chapter "Numbers". */
    static View row(ChapterDetailsACtivity activity, int child) {
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        // Builds a fresh child view of group 0 with no view to convert, so each call shows only
        // that child's own binding.
        return list.getExpandableListAdapter().getChildView(0, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chaptersShowTheirResourcesByTypeAndAreSaved() throws Exception {
        ChapterDetailsACtivity activity = chapters();
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("Numbers", text(adapter.getGroupView(0, false, null, list), R.id.chapterName));
        // The second chapter's lock icon is visible, and the locked-dialog tests below depend on
        // that.
        assertEquals(View.VISIBLE, adapter.getGroupView(1, false, null, list).findViewById(R.id.lock).getVisibility());
        // Chapter "Numbers" has five resources. The rows below cover a video, a question, a text
        // book, a question paper, and a fifth row whose PDF view is hidden.
        assertEquals(5, adapter.getChildrenCount(0));

        View video = row(activity, 0);
        // Every row uses one layout with parts switched on or off: a video row shows its video
        // part and hides its exam part.
        assertTrue(video.findViewById(R.id.videoLL).getVisibility() == View.VISIBLE
                && video.findViewById(R.id.examLL).getVisibility() == View.GONE);
        assertEquals("Counting video", text(video, R.id.videoName));
        assertEquals(View.VISIBLE, video.findViewById(R.id.tobedownload).getVisibility());
        assertEquals("Chapter test", text(row(activity, 1), R.id.quesName));
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.pdfView).getVisibility());
        assertEquals("Text book", text(row(activity, 2), R.id.pdfViewText));
        assertEquals("Question paper", text(row(activity, 3), R.id.quesName));
        assertEquals(View.GONE, row(activity, 4).findViewById(R.id.pdfView).getVisibility());
        // The fetched resources are stored under subject id 11, with one entry per chapter, two
        // here.
        assertEquals(2, UiUtil.getSubjectList(activity).get(11).size());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a screen rebuilt from the same intent still shows both chapters,
        // so it must read them from the saved list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ChapterDetailsACtivity again = Robolectric.buildActivity(ChapterDetailsACtivity.class, activity.getIntent()).setup().get();
        assertEquals(2, loaded(again).getGroupCount());
    }

    @Test
    public void lockedChapterOpensTheLockedDialogAndStaysClosed() throws Exception {
        ChapterDetailsACtivity activity = chapters();
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        // While both groups are collapsed, list position 0 is the first group header and position
        // 1 the second.
        list.performItemClick(null, 1, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        assertFalse(list.isGroupExpanded(1));
        // currentExpandaedPosition stays -1 after a locked click. It takes the group index when a
        // group expands and goes back to -1 when the same group is clicked again and collapses.
        assertEquals(-1, activity.currentExpandaedPosition);
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("the group that Enter plays", 0, activity.currentExpandaedPosition);
        list.performItemClick(null, 0, 0);
        assertEquals(-1, activity.currentExpandaedPosition);
    }

    @Test
    public void aFreshListThatDiffersFromTheSavedOneIsTheOneClicksRead() throws Exception {
        String token = signedIn(newMobile());
        // Fetches subject 11's resources straight from the backend, drops the second entry and
        // saves the shorter list, so the saved list and the fresh one differ when the screen
        // opens.
        call("GET", "https://backend.example/api/resources/getBySubjectId/11", null, token);
        List<ChapterResource> saved = new Gson().fromJson(lastBody, new TypeToken<List<ChapterResource>>() {
        }.getType());
        saved.remove(1);
        UiUtil.addSubjectList(RuntimeEnvironment.getApplication(), Map.of(11, saved));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterDetailsACtivity.class).putExtra("POS", 11);
        ChapterDetailsACtivity activity = Robolectric.buildActivity(ChapterDetailsACtivity.class, intent).setup().get();
        loaded(activity);
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        // Group 1 still opens the locked dialog, so clicks read the fresh list, in which group 1
        // is the locked chapter.
        list.performItemClick(null, 1, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void childClicksOpenVideoAndQuestionAsCoded() throws Exception {
        ChapterDetailsACtivity activity = chapters();
        ExpandableListView list = activity.findViewById(R.id.chapterDetailsExpand);
        // The first click expands group 0. List positions 1 and 2 then become its first two
        // children, the video row and the question row.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        // The video row passes its string from the resource under the POSITION extra.
        assertEquals("Xy1Lq0aBc12", nextStarted(YoutubePlayerActivity.class).getStringExtra("POSITION"));
        list.performItemClick(null, 2, 0);
        Intent viewer = nextStarted(PdfviewerActivity.class);
        // The question row opens the PDF viewer with TYPE "question" and POSITION 0.
        assertEquals("question", viewer.getStringExtra("TYPE"));
        assertEquals(0, viewer.getIntExtra("POSITION", -1));
    }

    @Test
    public void expiredTokenLogsInAgainAndLoadsTheChapters() throws Exception {
        signedIn(newMobile());
        // With an "expired" token the first request fails. The screen must log in again, load both
        // chapters and store a token that gets status 200 from class-names.
        UiUtil.addTokenToSharedPref(RuntimeEnvironment.getApplication(), "expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterDetailsACtivity.class).putExtra("POS", 11);
        ChapterDetailsACtivity activity = Robolectric.buildActivity(ChapterDetailsACtivity.class, intent).setup().get();
        assertEquals(2, loaded(activity).getGroupCount());
        assertEquals(200, call("GET", "https://backend.example/api/class-names", null, UiUtil.getToken(activity)));
    }
}
