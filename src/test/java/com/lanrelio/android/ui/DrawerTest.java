/*
 * Tests the dashboard drawer: a two-row menu that starts the add-student and feedback screens, and
 * a student spinner whose choice sets LocalManager's selected student and the stored name. tap()
 * sends a zero-length drag through the middle of a row, and the menu must treat that as a click.
 * The second test first saves a student with no name, to check that the spinner leaves it out and
 * still maps its indexes to the students it shows.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The drawer's menu and its student spinner. */
public class DrawerTest extends AppTestBase {

    private static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Row bounds are in the list's coordinates, so the centre is the row's left and top plus
        // half its size. A drag that starts and ends at one point is a tap, not a swipe.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, x, y, x, y);
    }

    @Test
    public void menuOpensAddStudentAndFeedbackAndSpinnerSetsTheStudent() throws Exception {
        DashboardTest.twoStudents();
        DashBoardActivity activity = DashboardTest.dashboard();
        DashboardTest.tiles(activity, 3);
        RecyclerView menu = activity.findViewById(R.id.drawerList);
        assertEquals(2, menu.getChildCount());

        tap(menu, 0);
        assertNotNull(nextStarted(LoginActivity.class));
        tap(menu, 1);
        assertNotNull(nextStarted(FeedbackActivity.class));

        ((Spinner) activity.findViewById(R.id.profile_name)).setSelection(1);
        settle();
        assertEquals("Bikash", LocalManager.getInstance().getSelectedStudent().getName());
        assertEquals("Bikash", UiUtil.getName(activity));
    }

    @Test
    public void aSavedStudentWithoutANameIsLeftOutAndTheSpinnerSetsTheOneItShows() throws Exception {
        List<Student> students = studentList(DashboardTest.twoStudents());
        // A student with id 0 and no name goes first in the saved list. The spinner must still
        // hold two entries, and index 1 must select Bikash, not the second saved entry.
        students.add(0, new Gson().fromJson("{\"id\":0,\"className\":{\"id\":1,\"name\":\"Class 5\"}}", Student.class));
        UiUtil.addStudentList(RuntimeEnvironment.getApplication(), students);
        DashBoardActivity activity = DashboardTest.dashboard();
        DashboardTest.tiles(activity, 3);
        Spinner spinner = activity.findViewById(R.id.profile_name);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        settle();
        assertEquals("Bikash", LocalManager.getInstance().getSelectedStudent().getName());
    }
}
