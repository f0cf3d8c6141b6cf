package com.lanrelio.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.network.HelperVolley;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;
import com.lanrelio.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Runs each test under Robolectric against the backend stand-in, with helpers that wait for the
 * app's network answers and that prepare an account on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Each test starts like a new app process: nothing held in memory from an earlier one. */
    @Before
    public void forgetLocalManager() throws Exception {
        Field instance = LocalManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void dismissProgress() {
        UiUtil.cancelProgressDialogue();
    }

    /** Answers still on their way belong to this test: none is handed to the next one. */
    @After
    public void cancelPendingCalls() throws Exception {
        Field queue = HelperVolley.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
    }

    /** The app's calls to its backend go over https: none of this test's came over plain http. */
    @After
    public void noCleartextCalls() {
        String call = Backend.lastCleartextCall;
        Backend.lastCleartextCall = null;
        assertNull("sent over plain http", call);
    }

    /** Runs the main looper, its clock going on with the real one, until done holds; ten seconds at most. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, so that answers that are due have arrived. */
    protected static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String newMobile() {
        return String.format("9%09d", RANDOM.nextInt(1_000_000_000));
    }

    /** The last OTP the backend sent to mobile, from its outbox; null when none. */
    protected static String otpFor(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/otp-outbox.txt"));
        String otp = null;
        for (String line : lines) {
            if (line.startsWith(mobile + " ")) {
                otp = line.substring(mobile.length() + 1).trim();
            }
        }
        return otp;
    }

    /** Calls the backend directly; returns the status code and keeps the body in lastBody. */
    protected static int call(String method, String url, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        lastBody = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return code;
    }

    protected static String lastBody;

    /** Logs in to the backend with the last OTP sent to mobile; returns the token. */
    protected static String authenticate(String mobile) throws Exception {
        call("POST", "https://backend.example/api/authenticate",
                "{\"username\":\"" + mobile + "\",\"password\":\"" + otpFor(mobile) + "\",\"rememberMe\":true}", null);
        return new Gson().fromJson(lastBody, JsonObject.class).get("id_token").getAsString();
    }

    /** Registers mobile on the backend and logs in; returns the token. */
    protected static String tokenFor(String mobile) throws Exception {
        call("POST", "https://backend.example/api/register", "{\"login\":\"" + mobile + "\",\"langKey\":\"en\"}", null);
        return authenticate(mobile);
    }

    /**
     * Registers mobile on the backend, logs in with its OTP and saves what the app saves after
     * the OTP screen: token, logged-in flag, OTP and mobile. Returns the token.
     */
    protected static String signedIn(String mobile) throws Exception {
        String token = tokenFor(mobile);
        String otp = otpFor(mobile);
        android.content.Context app = RuntimeEnvironment.getApplication();
        UiUtil.addTokenToSharedPref(app, token);
        UiUtil.addLoginToSharedPref(app, true);
        UiUtil.addOtp(app, otp);
        UiUtil.addMobile(app, mobile);
        return token;
    }

    /** The account's students, as the backend lists them. */
    protected static List<Student> studentList(String token) throws Exception {
        call("GET", "https://backend.example/api/students/getStudents", null, token);
        return new Gson().fromJson(lastBody, new TypeToken<List<Student>>() {
        }.getType());
    }

    /** Adds a student of class classId ("Class 5" is 1, "Class 6" is 2) to the account. */
    protected static void addStudent(String token, String name, int classId) throws Exception {
        call("POST", "https://backend.example/api/students/AddNewStudent", "{\"name\":\"" + name
                + "\",\"schoolName\":\"Town School\",\"gender\":\"Female\",\"className\":{\"id\":" + classId
                + ",\"name\":\"Class " + (classId + 4) + "\"},\"district\":{\"id\":1,\"name\":\"Cuttack\"}}", token);
    }

    /** A finger put down on view at (x1, y1), moved to (x2, y2) and lifted; view's own coordinates. */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The next activity started for cls (others started meanwhile are skipped), or null. */
    protected static Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity that the app started for cls, the way Android would. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted(cls);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
