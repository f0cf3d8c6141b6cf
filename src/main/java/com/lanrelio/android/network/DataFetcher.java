/*
 * Issues the app's network calls as static wrappers that pass a URL, listeners and, for writes, a
 * JSON request string to HelperVolley. Reads go through CallGetApi with List.class, so their
 * success listeners receive an untyped List. Writes go through CallApiWithJson with the caller's
 * parseclass, so that type has to match the listener's type. Several methods first ask
 * InternetDialog for connectivity and send nothing when it reports none, while the rest call
 * HelperVolley directly; results arrive only through the listeners.
 */
package com.lanrelio.android.network;

import android.content.Context;

import com.android.volley.Response;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.request.VideoFeedbackRequest;
import com.lanrelio.android.response.FeedbackRequest;
import com.lanrelio.android.response.LoginResponse;
import com.lanrelio.android.response.RegistrationResponse;
import com.lanrelio.android.response.UserAuthResponse;
import com.lanrelio.android.util.InternetDialog;

import java.lang.reflect.Type;
import java.util.List;

public class DataFetcher {
    /**
     * The constructor sets no state; callers use the static methods directly.
     */
    public DataFetcher() {
    }

    /**
     * Fetches classrooms with the auth key; when the connectivity check fails nothing is sent, so
     * this call triggers neither listener.
     */
    public static void getAllclassrooms(Context context, Response.Listener<List> successListener,
                                        Type parseclass, final Response.ErrorListener errorListener, String URL,
                                        String authKey) {

        if (new InternetDialog(context).getInternetStatus(context)) {
            // URL fills both leading string arguments of CallGetApi.
            HelperVolley.CallGetApi(context, URL, URL, successListener, List.class, errorListener, authKey);
        }


    }

    public static void getAllSubjectNames(Context context, Response.Listener<List> successListener,
                                        Type parseclass, final Response.ErrorListener errorListener, String URL,
                                        String authKey) {

        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallGetApi(context, URL, URL, successListener, List.class, errorListener, authKey);
        }


    }


    /**
     * Unlike getAllclassrooms, this skips the connectivity check, so the request reaches
     * HelperVolley even when offline.
     */
    public static void getAllDistrict(Context context, Response.Listener<List> successListener,
                                      Type parseclass, final Response.ErrorListener errorListener, String URL,
                                      String authKey) {

        HelperVolley.CallGetApi(context, URL, URL, successListener, List.class, errorListener, authKey);

    }

    /**
     * Same GET as getAllclassrooms, but uses the CallGetApi overload with no auth key and has no
     * connectivity check.
     */
    public static void getAllclassroomsWithout(Context context, Response.Listener<List> successListener,
                                               Type parseclass, final Response.ErrorListener errorListener, String URL) {

        HelperVolley.CallGetApi(context, URL, URL, successListener, List.class, errorListener);

    }

    /**
     * Posts the request as JSON with no auth key or connectivity check; the listener expects
     * UserAuthResponse, so parseclass has to describe that type.
     */
    public static void autorizeUser(Context context, String request,
                                    Response.Listener<UserAuthResponse> successListener, Type parseclass,
                                    final Response.ErrorListener errorListener, String URL) {

        HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener);

    }

    /**
     * Sends the registration JSON without an auth key, and only after the connectivity check
     * passes.
     */
    public static void register(Context context, String request,
                                Response.Listener<RegistrationResponse> successListener, Type parseclass,
                                final Response.ErrorListener errorListener, String URL) {
        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener);
        }

    }


    /**
     * Sends video feedback with the auth key but, unlike addFeedback, with no connectivity check;
     * parseclass has to describe VideoFeedbackRequest to match the listener.
     */
    public static void addVideoFeedback(Context context, String request,
                                Response.Listener<VideoFeedbackRequest> successListener, Type parseclass,
                                final Response.ErrorListener errorListener, String URL, String authkey) {
        HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener, authkey);

    }

    /**
     * Login uses the overload without an auth key; when offline, nothing is sent.
     */
    public static void login(Context context, String request,
                             Response.Listener<LoginResponse> successListener, Type parseclass,
                             final Response.ErrorListener errorListener, String URL) {
        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener);

        }

    }

    public static void addStudent(Context context, String request,
                             Response.Listener<Student> successListener, Type parseclass,
                             final Response.ErrorListener errorListener, String URL, String authKey) {
        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener, authKey);

        }

    }

    public static void addFeedback(Context context, String request,
                              Response.Listener<FeedbackRequest> successListener, Type parseclass,
                              final Response.ErrorListener errorListener, String URL, String authKey) {
        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallApiWithJson(context, URL, URL, successListener, request, parseclass, errorListener, authKey);

        }

    }

    /**
     * The class id travels only inside URL, since no other parameter carries it.
     */
    public static void getSubjectByClassid(Context context, Response.Listener<List> successListener,
                                        Type parseclass, final Response.ErrorListener errorListener, String URL,
                                        String authKey) {

        if (new InternetDialog(context).getInternetStatus(context)) {
            HelperVolley.CallGetApi(context, URL, URL, successListener, List.class, errorListener, authKey);
        }


    }

}
