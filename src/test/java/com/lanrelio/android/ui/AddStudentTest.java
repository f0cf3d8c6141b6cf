/*
 * Drives the add-student form, LoginActivity, under Robolectric. Each test signs in a fresh mobile
 * number, opens the form once its class and district spinners hold two entries each, then types a
 * name and school and clicks register. The first test follows a new student into local storage,
 * the backend's getStudents reply and the dashboard's drawer spinner. The other two check the
 * toasts for a list load that fails and for empty fields.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Add a student, from a dashboard that has none yet. */
public class AddStudentTest extends AppTestBase {

    /**
     * Returns only once both spinners hold two entries, so a later selection such as index 1 of
     * the class spinner points at a loaded item.
     */
    private static LoginActivity form() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner classes = activity.findViewById(R.id.spiinerClass);
        Spinner districts = activity.findViewById(R.id.spiinerDist);
        idleUntil("classes and districts", () -> classes.getCount() == 2 && districts.getCount() == 2);
        return activity;
    }

    private static void fill(LoginActivity activity, String name, String school) {
        ((EditText) activity.findViewById(R.id.nameEdtTxt)).setText(name);
        ((EditText) activity.findViewById(R.id.schoolEdtTxt)).setText(school);
        activity.findViewById(R.id.register).performClick();
    }

    @Test
    public void newStudentIsAddedAndShownOnTheDashboard() throws Exception {
        String token = signedIn(newMobile());
        ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup();
        // A dashboard built for a user with no students starts the add-student screen by itself.
        // The dashboard is then paused so it can be resumed after the form closes.
        idleUntil("the add-student screen", () -> nextStarted(LoginActivity.class) != null);
        dashboard.pause();

        LoginActivity activity = form();
        ((Spinner) activity.findViewById(R.id.spiinerClass)).setSelection(1);
        settle();
        fill(activity, "Chitra", "Hill School");
        idleUntil("the form to close", activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        // The new student is also written to the local student list, as its first entry.
        assertEquals("Chitra", UiUtil.getStudentList(activity).get(0).getName());

        call("GET", "https://backend.example/api/students/getStudents", null, token);
        String firebaseId = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The saved student must carry this device's Firebase instance token, read here through
        // FirebaseInstanceId.
        assertTrue(lastBody, lastBody.contains("\"firebaseId\":\"" + firebaseId + "\""));
        assertTrue(lastBody, lastBody.contains("\"className\":{\"id\":2,\"name\":\"Class 6\"}"));

        // Resuming makes the dashboard show the new student. The student must become the spinner's
        // selection, and its class's two subjects must fill the tiles.
        dashboard.resume();
        Spinner students = dashboard.get().findViewById(R.id.profile_name);
        idleUntil("the new student in the drawer", () -> "Chitra".equals(students.getSelectedItem()));
        DashboardTest.tiles(dashboard.get(), 2);
    }

    @Test
    public void listsThatFailShowAMessage() throws Exception {
        signedIn(newMobile());
        // Storing the token "expired" makes the form's list requests fail, and that failure must
        // surface as the generic toast.
        UiUtil.addTokenToSharedPref(RuntimeEnvironment.getApplication(), "expired");
        Robolectric.buildActivity(LoginActivity.class).setup();
        idleUntil("the message", () -> "Unable to process your request".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyNameOrSchoolOnlyToasts() throws Exception {
        String token = signedIn(newMobile());
        LoginActivity activity = form();
        // Each empty field stops at its own toast. The checks after settle() show that the form
        // stays open and the backend still lists no students.
        fill(activity, "", "Hill School");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        fill(activity, "Chitra", "");
        assertEquals("Please enter your school name", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(activity.isFinishing());
        call("GET", "https://backend.example/api/students/getStudents", null, token);
        assertEquals("[]", lastBody);
    }
}
