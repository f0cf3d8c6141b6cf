/*
 * Static helpers shared across the app: one reused progress dialog, centered toasts, debug
 * logging, and read/write pairs over a single private SharedPreferences file. Each add method
 * opens that file, writes one key and commits it before returning, and the matching get method
 * reads the same key back, giving null (or false for the login flag) when it was never written.
 * Lists and maps are stored as Gson JSON strings and parsed back into typed objects. The dialog
 * methods share pDialogue, so cancelProgressDialogue closes whatever showProgressDialogue last
 * opened.
 */
package com.lanrelio.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.response.ChapterResource;
import com.lanrelio.android.response.SubjectBasedonClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiUtil {

    /**
     * Holds the dialog opened by showProgressDialogue until cancelProgressDialogue dismisses it
     * and sets it back to null.
     */
    public static ProgressDialog pDialogue;
    /**
     * Every preference method reassigns pref (and editor when writing) before using it, so these
     * fields carry no state from one call to the next.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    private static int PRIVATE_MODE = Context.MODE_PRIVATE;

    public static void showProgressDialogue(Context context, String title, String message) {
        if (context != null) {
            // A dialog that is already showing only gets new texts, so repeated calls update one
            // dialog instead of stacking several; otherwise a new one is built from the given
            // context and shown.
            if (pDialogue != null && pDialogue.isShowing()) {
                pDialogue.setTitle(title);
                pDialogue.setMessage(message);
            } else {
                pDialogue = new ProgressDialog(context);
                pDialogue.setTitle(title);
                pDialogue.setMessage(message);
                pDialogue.show();
            }

            // Both branches reach this point, so back press and outside touch can always close the
            // dialog; such a close leaves pDialogue set but not showing, and the next call then
            // builds a fresh dialog.
            pDialogue.setCanceledOnTouchOutside(true);
            pDialogue.setCancelable(true);

        }
    }

    public static void cancelProgressDialogue() {
        try {
            // The reference is cleared even when the dialog was already dismissed by back press or
            // an outside touch, so it keeps no activity alive.
            if (pDialogue != null && pDialogue.isShowing()) {
                pDialogue.dismiss();
            }
            pDialogue = null;
        } catch (Exception e) {
        }
    }

    public static void showToast(Context context, String message) {
        // A null context ends the call with no toast, as in showProgressDialogue.
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Offsets of 0, 0 keep the toast exactly at screen center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //function to show log message
    public static void showLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void addLoginToSharedPref(Context context, Boolean status) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean("is_loggedin", status);
        // commit writes to disk before returning and reports success as a boolean, which is
        // ignored here and in every other add method.
        editor.commit();

    }

    public static Boolean isLoggedin(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        // Defaults to false, so a fresh install reads as logged out.
        return pref.getBoolean("is_loggedin", false);
    }

    public static void addNameToSharedPref(Context context, String name) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("selected_name", name);
        editor.commit();
    }

    public static String getName(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("selected_name", null);

    }

    /**
     * Appends one id to a JSON array stored under "selected_studentlist" by reading the whole
     * array, adding to it and writing it all back; duplicates are not checked, so if ["a"] is
     * stored, adding "b" gives ["a","b"] and adding "a" gives ["a","a"].
     */
    public static void addStudentToSharedPref(Context context, String stdid) {
        List<String> list = new ArrayList<>();
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        String student = pref.getString("selected_studentlist", null);

        if (student != null) {
            Gson gson = new Gson();
            // A raw List.class tells Gson nothing about the element type; JSON strings still come
            // back as Java strings.
            list = gson.fromJson(student, List.class);
        }
        list.add(stdid);
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("selected_studentlist", gson.toJson(list));
        editor.commit();

    }

    public static List<String> getStudent(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        String student = pref.getString("selected_studentlist", null);
        Gson gson = new Gson();
        // With no stored value the string is null, and Gson returns null for it, so callers get
        // null rather than an empty list.
        return gson.fromJson(student, List.class);

    }

    /**
     * The caller picks the key, and it shares the one preferences file with all other entries, so
     * a key such as "save_token" here would overwrite the token.
     */
    public static void addVersionInfo(Context context, String key, String value) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getVersionInfo(Context context, String key) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString(key, null);
    }

    public static void addCHoosedStudent(Context context, String student) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("choosed_student", student);
        editor.commit();
    }

    public static String getSelectedStudent(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("choosed_student", null);

    }

    public static void addOtp(Context context, String otp) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("OTP_SAVED", otp);
        editor.commit();
    }

    public static String getOTP(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("OTP_SAVED", null);

    }

    public static void addMobile(Context context, String mobile) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("MOBILE_NO", mobile);
        editor.commit();
    }

    public static String getMobile(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("MOBILE_NO", null);

    }

    public static void addTokenToSharedPref(Context context, String token) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("save_token", token);
        editor.commit();
    }

    public static String getToken(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("save_token", null);
    }


    public static void addClass(Context context, String classname) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("selected_class", classname);
        editor.commit();
    }

    public static String getCLass(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        return pref.getString("selected_class", null);
    }

    public static List<Student> getStudentList(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        String stringList = pref.getString("student_list", null);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<Student>, so Gson builds
        // Student objects; a raw List.class would produce generic maps instead.
        Type type = new TypeToken<List<Student>>() {
        }.getType();
        return gson.fromJson(stringList, type);
    }

    public static void addStudentList(Context context, List<Student> list) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("student_list", gson.toJson(list));
        editor.commit();
    }

    public static HashMap<Integer, List<SubjectBasedonClass>> getCLassList(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        String string = pref.getString("class_list", null);
        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON object names, so a map {1=[...]} is stored as
        // {"1":[...]} and this type turns the names back into Integer keys on read.
        Type type = new TypeToken<Map<Integer, List<SubjectBasedonClass>>>() {
        }.getType();
        return gson.fromJson(string, type);
    }

    public static void addClassList(Context context, Map<Integer, List<SubjectBasedonClass>> classHashMap) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("class_list", gson.toJson(classHashMap));
        editor.commit();
    }

    public static HashMap<Integer, List<ChapterResource>> getSubjectList(Context context) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        String string = pref.getString("subject_list", null);
        Gson gson = new Gson();
        Type type = new TypeToken<Map<Integer, List<ChapterResource>>>() {
        }.getType();
        return gson.fromJson(string, type);
    }

    public static void addSubjectList(Context context, Map<Integer, List<ChapterResource>> subjectHashMap) {
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString("subject_list", gson.toJson(subjectHashMap));
        editor.commit();
    }


    
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; with no active
        // network, getActiveNetworkInfo gives null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Stores a single id, so each call replaces the previous one instead of building a list as
     * addStudentToSharedPref does.
     */
    public static void addSavedPdf(Context context, String id){
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        editor = pref.edit();
        editor.putString("saved_pdf", id);
        editor.commit();
    }

    public static String getSavedPdf(Context context){
        pref = context.getSharedPreferences("com.oeu_g.android", PRIVATE_MODE);
        // Returns null until addSavedPdf has been called at least once.
        return pref.getString("saved_pdf", null);

    }
}
