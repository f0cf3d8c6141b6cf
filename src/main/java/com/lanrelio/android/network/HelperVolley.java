/*
 * Routes the app's GET and POST calls through one lazily created Volley RequestQueue. Each public
 * overload builds a GsonRequest, and add tags it, turns caching off and queues it. Volley then
 * sends the request, parseNetworkResponse turns the body into the requested type with Gson off the
 * main thread, and deliverResponse hands the result to the listener. Overloads without authKey
 * pass null, which leaves out the Authorization header. The tag lets callers cancel a group of
 * requests on the queue.
 */
package com.lanrelio.android.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's calls through one Volley queue and parses each JSON answer with Gson.
 */
public class HelperVolley {
    /**
     * Shared by all calls and built from the application context, so the queue does not hold on to
     * an activity.
     */
    private static RequestQueue requestQueue;

    /**
     * synchronized so that two threads making the first call cannot each build a queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static <T> void CallGetApi(Context context, String url, String tag, Response.Listener<T> listener,
                                      Class<T> parseClass, Response.ErrorListener errorListener) {
        CallGetApi(context, url, tag, listener, parseClass, errorListener, null);
    }

    public static <T> void CallGetApi(Context context, String url, String tag, Response.Listener<T> listener,
                                      Class<T> parseClass, Response.ErrorListener errorListener, String authKey) {
        // A GET carries no body, so null is passed, and getBody then returns null.
        add(context, new GsonRequest<T>(Request.Method.GET, url, null, parseClass, authKey, listener, errorListener), tag);
    }

    public static <T> void CallApiWithJson(Context context, String url, String tag, Response.Listener<T> listener,
                                           String body, Type parseType, Response.ErrorListener errorListener) {
        CallApiWithJson(context, url, tag, listener, body, parseType, errorListener, null);
    }

    public static <T> void CallApiWithJson(Context context, String url, String tag, Response.Listener<T> listener,
                                           String body, Type parseType, Response.ErrorListener errorListener, String authKey) {
        // body is JSON that is already serialized; parseType may be a generic Type, such as one
        // from a TypeToken, for answers that are lists.
        add(context, new GsonRequest<T>(Request.Method.POST, url, body, parseType, authKey, listener, errorListener), tag);
    }

    private static void add(Context context, Request<?> request, String tag) {
        request.setTag(tag);
        // With caching off, every call goes to the network and a stored answer is never delivered
        // in its place.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    /**
     * Sends an optional JSON body with the auth key as a Bearer token; an empty answer gives null.
     */
    static class GsonRequest<T> extends Request<T> {
        private final String body;
        private final Type parseType;
        private final String authKey;
        private final Response.Listener<T> listener;

        GsonRequest(int method, String url, String body, Type parseType, String authKey,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.parseType = parseType;
            this.authKey = authKey;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            // Without a key there is no header, and the request goes out unauthenticated.
            if (authKey != null) {
                headers.put("Authorization", "Bearer " + authKey);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // Encoded as UTF-8 to match the charset named in getBodyContentType.
            return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // A body of the wrong shape throws JsonSyntaxException, which becomes a ParseError for
            // the error listener instead of reaching the success listener.
            try {
                String json = new String(response.data, StandardCharsets.UTF_8);
                T result = new Gson().fromJson(json, parseType);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (JsonSyntaxException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Runs on Volley's delivery thread, which is the main thread by default, so the
            // listener may touch views.
            listener.onResponse(response);
        }
    }
}
