/*
 * Tests the dashboard: a spinner of the signed-in user's students and a RecyclerView of subject
 * tiles for the selected student's class. The helpers, shared with the other tests, open the
 * dashboard by following the launcher activity LoginActivity2, sign in a user with two students,
 * send key-down events and wait for a given tile count. The tests cover the spinner and tiles, the
 * extras a tile click passes, d-pad highlight movement, and a highlight that lies past a shorter
 * tile list after the student changes.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dashboard's students and subject tiles. */
public class DashboardTest extends AppTestBase {

    /** Opens the dashboard the way a logged-in user does, from the launcher. */
    static DashBoardActivity dashboard() {
        // Builds LoginActivity2 and follows the activity it starts, so the dashboard gets the
        // intent a logged-in launch gives it.
        Robolectric.buildActivity(LoginActivity2.class).setup();
        return follow(DashBoardActivity.class);
    }

    /** Signs in a new user whose students are Asha (Class 5) and Bikash (Class 6); returns the token. */
    static String twoStudents() throws Exception {
        String token = signedIn(newMobile());
        // The last argument is a class id. Class 1 is "Class 5" with three subjects and class 2 is
        // "Class 6" with two, as the tile counts below show.
        addStudent(token, "Asha", 1);
        addStudent(token, "Bikash", 2);
        return token;
    }

    /** Presses each key on the activity, as a remote does. */
    static void press(Activity activity, int... keys) {
        for (int key : keys) {
            // Only ACTION_DOWN events are sent, with no matching up events.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    static RecyclerView tiles(DashBoardActivity activity, int count) {
        RecyclerView tiles = activity.findViewById(R.id.dashboardRecycler);
        // Waits for the adapter count and for at least one laid-out child, because tileText and
        // the clicks read child views rather than the adapter.
        idleUntil(count + " subject tiles", () -> tiles.getAdapter().getItemCount() == count && tiles.getChildCount() > 0);
        return tiles;
    }

    static String tileText(RecyclerView tiles, int position) {
        // Indexes laid-out children, so a position here matches an adapter position while the list
        // shows its first tile at child 0.
        return ((TextView) tiles.getChildAt(position).findViewById(R.id.subjectName)).getText().toString();
    }

    @Test
    public void studentsFillTheSpinnerAndTheirClassSubjectsTheTiles() throws Exception {
        twoStudents();
        DashBoardActivity activity = dashboard();
        RecyclerView tiles = tiles(activity, 3);
        Spinner students = activity.findViewById(R.id.profile_name);
        assertEquals(2, students.getCount());
        assertEquals("Asha", students.getSelectedItem());
        assertEquals("Maths", tileText(tiles, 0));
        assertEquals("Science", tileText(tiles, 1));
        assertEquals(2, UiUtil.getStudentList(activity).size());

        tiles.getChildAt(1).performClick();
        Intent chapters = nextStarted(ChapterDetailsACtivity.class);
        assertNotNull(chapters);
        // Tile 1 of Class 5 is Science. Its subject id 12 goes under POS, and the class and
        // subject names go under their own extras.
        assertEquals(12, chapters.getIntExtra("POS", 0));
        assertEquals("Class 5", chapters.getStringExtra("CLASS_NAME"));
        assertEquals("Science", chapters.getStringExtra("SUB_NAME"));

        students.setSelection(1);
        idleUntil("the second student's subjects", () -> tiles.getAdapter().getItemCount() == 2);
        assertEquals("Class 6", ((TextView) activity.findViewById(R.id.className)).getText().toString());
        // After switching to Bikash the class label shows Class 6, and UiUtil.getCLassList returns
        // two entries.
        assertEquals(2, UiUtil.getCLassList(activity).size());
    }

    @Test
    public void dpadMovesTheHighlightAndOpensTheSubject() throws Exception {
        addStudent(signedIn(newMobile()), "Asha", 1);
        DashBoardActivity activity = dashboard();
        RecyclerView tiles = tiles(activity, 3);
        // With three tiles these presses leave the highlight on tile 1: tile 0's itemImageBcg is
        // gone, tile 1's is shown, and centre opens subject 12.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_UP);
        settle();
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.itemImageBcg).getVisibility());
        assertTrue(tiles.getChildAt(1).findViewById(R.id.itemImageBcg).isShown());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent chapters = nextStarted(ChapterDetailsACtivity.class);
        assertNotNull(chapters);
        assertEquals(12, chapters.getIntExtra("POS", 0));
        // dispatchKeyEvent returns false for volume up, so the activity does not consume that key.
        assertFalse("the volume key is left to the system",
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void highlightPastAShorterListMovesOntoItsLastTile() throws Exception {
        twoStudents();
        DashBoardActivity activity = dashboard();
        RecyclerView tiles = tiles(activity, 3);
        // Two downs move the highlight to tile 2, which is past the end of Bikash's two-tile list
        // once the student changes.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        ((Spinner) activity.findViewById(R.id.profile_name)).setSelection(1);
        idleUntil("the second student's subjects", () -> tiles.getAdapter().getItemCount() == 2);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent chapters = nextStarted(ChapterDetailsACtivity.class);
        assertNotNull(chapters);
        // Centre then opens subject 22, the last of Class 6's two tiles.
        assertEquals(22, chapters.getIntExtra("POS", 0));
    }
}
