/*
 * Shows one subject's chapters in an expandable list, taken first from a cached map and then from
 * the backend, both keyed by the subject id passed as the "POS" extra. updateChapterList turns
 * each response into ChapterResource objects, caches them under that id, and either builds
 * ChapterDetailsAdapter with its listeners or hands the existing adapter the new list. Group
 * clicks, group expansion and D-pad keys share lastExpandedPosition, currentExpandaedPosition and
 * groupPositionSelected, so another unlocked group expanding collapses the previous one and Enter
 * plays the open group. Playback prefers a downloaded file and otherwise opens
 * YoutubePlayerActivity with request code 100, whose OK result opens the rating dialog that posts
 * feedback. A 401 response leads to a silent re-login with the saved OTP, or back to the login
 * screen when none is saved.
 */
package com.lanrelio.android.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lanrelio.android.R;
import com.lanrelio.android.adapter.ChapterDetailsAdapter;
import com.lanrelio.android.network.DataFetcher;
import com.lanrelio.android.request.LoginReq;
import com.lanrelio.android.request.VideoFeedbackRequest;
import com.lanrelio.android.response.ChapterResource;
import com.lanrelio.android.response.ChapterResourceDetails;
import com.lanrelio.android.response.ContentVersion;
import com.lanrelio.android.response.LoginResponse;
import com.lanrelio.android.response.videorating.VideoRatingResponse;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDetailsACtivity extends AppCompatActivity implements View.OnClickListener {
    ExpandableListView chapterDetailsExpand;
    /**
     * Drawable ids passed to every ChapterDetailsAdapter this activity builds.
     */
    int[] drawbleList = {R.drawable.app_p3_chapter33, R.drawable.app_p3_chapter44};
    String passedValue;
    private TextView name, className;
    int id;
    /**
     * -1 means no group has expanded yet; onGroupExpand reads it to know which group to collapse.
     */
    int lastExpandedPosition = -1;
    /**
     * Group positions from the list view index into this list, so it must always be the list the
     * adapter currently shows.
     */
    List<ChapterResource> chapterList = new ArrayList<>();
    ChapterDetailsAdapter chapterDetailsAdapter;
    /**
     * Group that D-pad and Enter keys act on; it starts at 0 and becomes -1 when a click collapses
     * a group or hits a locked one.
     */
    int currentExpandaedPosition = 0;
    List<ContentVersion> contentVersionList;
    DownloadManager downloadManager;
    /**
     * Resource last sent to the YouTube player; addVideoReq sends it as the feedback's resource.
     */
    ChapterResourceDetails chapterResourceDetails;
    /**
     * Last value from the rating dialog's bar, sent by addVideoReq.
     */
    float ratingGiven = 0f;
    int pos;

    /**
     * Last unlocked group that expanded; getVideoDetailsForrating uses it to choose the resource
     * id, so it is 0 until a group expands.
     */
    int groupPositionSelected;
    /**
     * Inserted into the rating dialog's heading.
     */
    String subjectName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapterdetails);
        subjectName = getIntent().getStringExtra("SUB_NAME");
        Log.d("POSPOSPOSPOS", getIntent().getStringExtra("CLASS_NAME") + "." + getIntent().getStringExtra("SUB_NAME"));
        inItUi();

        // The subject id serves both as the cache key and as the last path segment of the fetch
        // URL; it defaults to 0 when the extra is missing.
        id = getIntent().getIntExtra("POS", 0);
        contentVersionList = LocalManager.getInstance().getContentVersionList();
        // Shows any cached chapters first, so the list can appear before the network replies.
        fetchFromLocal();

        passedValue = getIntent().getStringExtra("CLASS_NAME") + "." + getIntent().getStringExtra("SUB_NAME");
        // The network fetch runs whether or not the cache had data; its result replaces the list
        // through setExpandableAdapter2.
        getChapterList(getIntent().getIntExtra("POS", 0));
        // Asks for storage permissions on entry; both callbacks are empty, so downLoadVideo checks
        // the write permission again before any download.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {

                    }
                }).check();

    }

    /**
     * Returns the DownloadManager id, or 0 when DownloadManager.Request rejects the URI with
     * IllegalArgumentException; downloadVideoAFterpermission reads 0 as failure.
     */
    private long downloadFile(Uri uri, String destinationDirectory, String fileName) {
        long downloadId = 0;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(fileName);
            request.setDescription("Your file is downloading");
            // The system notification stays visible while downloading and after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // With destinationDirectory "com.lanrelio.android/" this resolves to the same folder
            // that moveToVideoWIthDownload searches for a local copy.
            request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + destinationDirectory, fileName)));
            request.allowScanningByMediaScanner();
            downloadId = downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            UiUtil.showToast(this, "Download link is broken or not availale for download");
            Log.e("TAG", "Line no: 455,Method: downloadFile: Download link is broken");
        }
        return downloadId;
    }

    /**
     * A null map means nothing is cached, so the list is fetched. A map without this id yields
     * null, which setExpandableAdapter ignores.
     */
    private void fetchFromLocal() {
        HashMap<Integer, List<ChapterResource>> hashMap = UiUtil.getSubjectList(this);
        if (hashMap == null) {
            getChapterList(getIntent().getIntExtra("POS", 0));
        } else {
            setExpandableAdapter(hashMap.get(id));
        }
    }

    private void inItUi() {
        chapterDetailsExpand = findViewById(R.id.chapterDetailsExpand);
        // D-pad and Enter presses are passed to the adapter together with the currently open
        // group.
        chapterDetailsExpand.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("event.getAction()event.getAction()", event.getAction() + "----" + event.getKeyCode());

                // Only key-down events act, so a single press is not handled again on its key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            chapterDetailsAdapter.upDown(KeyEvent.KEYCODE_DPAD_DOWN, currentExpandaedPosition);
                            return false;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            chapterDetailsAdapter.upDown(KeyEvent.KEYCODE_DPAD_UP, currentExpandaedPosition);

                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            Log.d("currentExpandaedPositioncurrentExpandaedPosition", "" + currentExpandaedPosition);
                            // -1 means no unlocked group is open, so Enter has nothing to play.
                            if (currentExpandaedPosition != -1) {
                                chapterDetailsAdapter.playChild(currentExpandaedPosition);
                            }
                            return false;
                    }
                }
                // Returning false in every case lets the ExpandableListView also handle the key,
                // for example to move focus.
                return false;
            }
        });
        name = findViewById(R.id.name);
        className = findViewById(R.id.className);
        name.setText(UiUtil.getName(this));
        // The class label is set only when a selected student is stored, otherwise the layout's
        // text stays.
        if (UiUtil.getSelectedStudent(this) != null)
            className.setText(UiUtil.getSelectedStudent(this));
    }

    /**
     * Shows a progress dialog that either listener closes; i is the subject id placed at the end
     * of the URL, and the request carries the saved token.
     */
    public void getChapterList(int i) {
        UiUtil.showProgressDialogue(this, "", "Loading");
        Response.Listener<List> success = updateChapterList();
        Response.ErrorListener errorListener = updateErrorListener();

        DataFetcher.getSubjectByClassid(this, success, List.class, errorListener, "https://backend.example/api/resources/getBySubjectId/" + i, UiUtil.getToken(this));

    }

    /**
     * Volley hands back an untyped List, so it is written back to JSON and parsed with a TypeToken
     * to get ChapterResource objects. The result is cached in a one-entry map under this subject's
     * id before it is shown.
     */
    private Response.Listener<List> updateChapterList() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                Log.d("getChapterListg ", new Gson().toJson(response));
                UiUtil.cancelProgressDialogue();
                String json = new Gson().toJson(response);
                Type type = new TypeToken<List<ChapterResource>>() {
                }.getType();
                chapterList = new Gson().fromJson(json, type);
                HashMap<Integer, List<ChapterResource>> map = new HashMap<>();
                map.put(id, chapterList);
                UiUtil.addSubjectList(ChapterDetailsACtivity.this, map);
                setExpandableAdapter2(chapterList);
            }
        };
    }

    /**
     * The first successful load creates the adapter and its listeners; later loads only give the
     * existing adapter the new list, so the listeners are not set twice.
     */
    public void setExpandableAdapter2(List<ChapterResource> chapterList) {
        if (chapterDetailsAdapter == null)
            setExpandableAdapter(chapterList);
        else
            chapterDetailsAdapter.notifyChapterList(chapterList);
    }

    /**
     * A null or empty list leaves the view and chapterDetailsAdapter untouched, so a later
     * response still takes the build path in setExpandableAdapter2.
     */
    public void setExpandableAdapter(List<ChapterResource> chapters) {
        // The listeners below read the field, which updateChapterList replaces with each fresh list.
        chapterList = chapters;

        if (chapterList != null && chapterList.size() > 0) {
            Log.d("chapterList", new Gson().toJson(chapterList));

            chapterDetailsAdapter = new ChapterDetailsAdapter(this, drawbleList, chapterList);
            chapterDetailsExpand.setAdapter(chapterDetailsAdapter);
            chapterDetailsExpand.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Locked groups are normally stopped by onGroupClick returning true; this
                    // return keeps them out of the selection state even if they expand some other
                    // way.
                    if (!chapterList.get(groupPosition).getEnabled())
                        return;
                    groupPositionSelected = groupPosition;
                    // Keeps one group open, for example with group 2 open, expanding group 5
                    // collapses 2 and records 5.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        chapterDetailsExpand.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });
            chapterDetailsExpand.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    // Checked before the click toggles the group: a collapsed, unlocked group is
                    // about to expand.
                    if (!expandableListView.isGroupExpanded(i) && chapterList.get(i).getEnabled()) {
                        currentExpandaedPosition = i;
                    } else {
                        currentExpandaedPosition = -1;
                    }
                    // The locked notice appears on every click of a locked group, expanded or not.
                    if (!chapterList.get(i).getEnabled()) {
                        openLockedDialogue();

                    }
                    // Returning true consumes the click, so a locked group never toggles; unlocked
                    // groups return false and expand or collapse as usual.
                    return !chapterList.get(i).getEnabled();
                }
            });
            chapterDetailsExpand.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    Log.d("groupPosition", "groupPosition--" + groupPosition + "childPosition--" + childPosition);
                    // The adapter receives both indices, and returning true stops the list's own
                    // child click handling.
                    chapterDetailsAdapter.setChildCLick(groupPosition, childPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Shared by the chapter fetch, the feedback post and the rating lookup. Only a 401 leads to
     * re-authentication, and a failure with no network response (such as a timeout) is only
     * printed.
     */
    private Response.ErrorListener updateErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                error.printStackTrace();
                if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    movetoReAuth();
                }
            }
        };
    }

    /**
     * A failed re-login does not start another one. When the server refuses the stored OTP, it is
     * dropped and the user is sent back to log in via OTP.
     */
    private Response.ErrorListener loginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtil.cancelProgressDialogue();
                error.printStackTrace();
                // A failure without a network response, such as a timeout, keeps the saved OTP and
                // does nothing further.
                if (error.networkResponse != null) {
                    UiUtil.addOtp(ChapterDetailsACtivity.this, null);
                    movetoReAuth();
                }
            }
        };
    }

    /**
     * With no saved OTP it marks the user logged out, opens LoginActivity2 in a new task with
     * CLEAR_TOP, and finishes this screen. Otherwise it logs in again with the OTP as password and
     * the saved mobile number as username; the outcome goes to loginResponse or
     * loginErrorListener.
     */
    private void movetoReAuth() {

        if (UiUtil.getOTP(this) == null) {
            Intent intent = new Intent(this, LoginActivity2.class);
            UiUtil.addLoginToSharedPref(this, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            LoginReq loginReq = new LoginReq();
            loginReq.setPassword(UiUtil.getOTP(this));
            loginReq.setRememberMe(true);
            loginReq.setUsername(UiUtil.getMobile(this));
            DataFetcher.login(this, new Gson().toJson(loginReq), loginResponse(), LoginResponse.class, loginErrorListener(), "https://backend.example/api/authenticate");

        }
    }

    private Response.Listener<LoginResponse> loginResponse() {
        return new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                UiUtil.cancelProgressDialogue();
                UiUtil.showToast(ChapterDetailsACtivity.this, "\u0b38\u0b2b\u0b33");
                // The new token is saved before the chapter list is requested again.
                UiUtil.addTokenToSharedPref(ChapterDetailsACtivity.this, response.getId_token());
                // Whichever request received the 401, a successful re-login repeats only the
                // chapter fetch.
                getChapterList(getIntent().getIntExtra("POS", 0));
            }
        };
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Starts the rating lookup for the selected group, then shows a dialog that only its buttons
     * can close: Done sends the typed comment and rating, while Discard closes without sending.
     */
    public void ratingDialogue() {
        getVideoDetailsForrating();
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_completion);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView done = dialog.findViewById(R.id.done);
        TextView quit = dialog.findViewById(R.id.discard);
        TextView headtext = dialog.findViewById(R.id.headtext);
        headtext.setText("\u0b06\u0b2a\u0b23 " + subjectName + "\u0b30 \u0b2a\u0b4d\u0b30\u0b25\u0b2e \u0b05\u0b27\u0b4d\u0b5f\u0b3e\u0b5f \u0b36\u0b47\u0b37 \u0b15\u0b30\u0b3f\u0b26\u0b47\u0b32\u0b47");
        TextView head = dialog.findViewById(R.id.head);
        head.setText("\u0b05\u0b2d\u0b3f\u0b28\u0b28\u0b4d\u0b26\u0b28 " + UiUtil.getName(this));
        EditText comment = dialog.findViewById(R.id.comment);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        // ratingGiven follows every change of the bar, whether or not the user made it.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                ratingGiven = v;
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVideoReq(comment.getText().toString());
                dialog.dismiss();
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the text together with ratingGiven, the selected student and the resource last opened
     * in the YouTube player. Errors use updateErrorListener, so a 401 here also leads to re-login.
     */
    public void addVideoReq(String feedback) {
        Log.d("registerregiste ", "");
        VideoFeedbackRequest videoFeedbackRequest = new VideoFeedbackRequest();
        videoFeedbackRequest.setFeedback(feedback);
        videoFeedbackRequest.setRating(ratingGiven);
        videoFeedbackRequest.setStudent(LocalManager.getInstance().getSelectedStudent());
        videoFeedbackRequest.setResource(chapterResourceDetails);
        UiUtil.showProgressDialogue(this, "", "Loading");
        DataFetcher.addVideoFeedback(this, new Gson().toJson(videoFeedbackRequest), videoFeedbackResponse(), VideoFeedbackRequest.class, updateErrorListener(), "https://backend.example/api/student-resources", UiUtil.getToken(this));
    }

    private Response.Listener<VideoFeedbackRequest> videoFeedbackResponse() {
        return new Response.Listener<VideoFeedbackRequest>() {
            @Override
            public void onResponse(VideoFeedbackRequest response) {
                // On success the only step is closing the progress dialog.
                UiUtil.cancelProgressDialogue();
            }
        };
    }

    /**
     * Needs a selected student and a non-empty chapter list, otherwise it sends nothing. For
     * example, student 7 and a selected resource with id 12 request
     * ".../api/student-resources/getstudentresource?studentId=7&resourceId=12".
     */
    public void getVideoDetailsForrating() {
        if (LocalManager.getInstance().getSelectedStudent() != null) {
            if (chapterList == null || chapterList.size() <= 0)
                return;
            String urlGetDetails = "student-resources/getstudentresource?" + "studentId=" + LocalManager.getInstance().getSelectedStudent().getId() + "&" + "resourceId=" + chapterList.get(groupPositionSelected).getId();
            Response.Listener<List> success = videoDetails();
            Response.ErrorListener errorListener = updateErrorListener();
            DataFetcher.getSubjectByClassid(this, success, List.class, errorListener, "https://backend.example/api/" + urlGetDetails, UiUtil.getToken(this));
        }
    }

    private Response.Listener<List> videoDetails() {
        return new Response.Listener<List>() {
            @Override
            public void onResponse(List response) {
                // Parses the response into a VideoRatingResponse after closing the progress
                // dialog.
                Log.d("videoDetailsvid", new Gson().toJson(response));
                UiUtil.cancelProgressDialogue();
                String json = new Gson().toJson(response);
                VideoRatingResponse videoRatingResponse = new Gson().fromJson(json, VideoRatingResponse.class);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by playYoutubeVideo, so only an OK return from the YouTube
        // player opens the rating dialog; any other result is ignored.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                ratingDialogue();
            }
        }
    }

    public void moveToVideo(ChapterResourceDetails chapterResourceDetails) {
        moveToVideoWIthDownload(chapterResourceDetails);
    }

    /**
     * Plays a downloaded copy when one exists, and falls back to YouTube when offlineUrl is null
     * or empty or the file is absent.
     */
    public void moveToVideoWIthDownload(ChapterResourceDetails chapterResourceDetails) {
        String url = chapterResourceDetails.getOfflineUrl();
        String path = Environment.getExternalStorageDirectory() + "/com.lanrelio.android/";
        if (url != null && url.length() != 0) {
            // Local copy is named after the URL's last segment, with its leading '/' replaced by '.'
            String fileName = url.substring(url.lastIndexOf('/'), url.length());
            fileName = fileName.substring(0, 0) + "." + fileName.substring(1);
            File file = new File(path, fileName);
            if (file.exists()) {
                // Local playback starts without a result request, so the rating dialog and
                // chapterResourceDetails are not touched on this path.
                Intent intent = new Intent(this, FullVideoActivity.class);
                intent.putExtra("VIDEO_URL", file.toString());
                startActivity(intent);
            } else {
                playYoutubeVideo(chapterResourceDetails);

            }

        } else {
            playYoutubeVideo(chapterResourceDetails);
        }
    }

    /**
     * Shown for locked groups; only its Done button closes it.
     */
    public void openLockedDialogue() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.locked_video);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView done = dialog.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reached when a download is requested for a file that already exists, so the download action
     * also offers removal. The success toast shows only when delete returns true, and the dialog
     * closes either way.
     */
    public void deleteVideo(File file) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_dialog_new);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView done = dialog.findViewById(R.id.done);
        TextView quit = dialog.findViewById(R.id.discard);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file.getAbsoluteFile().delete())
                    UiUtil.showToast(ChapterDetailsACtivity.this, "\u0b2d\u0b3f\u0b5c\u0b3f\u0b13 \u0b1f\u0b3f \u0b06\u0b2a\u0b23\u0b19\u0b4d\u0b15 \u0b2e\u0b4b\u0b2c\u0b3e\u0b07\u0b32\u0b30\u0b41 \u0b38\u0b2b\u0b33\u0b24\u0b3e\u0b30 \u0b38\u0b39 \u0b21\u0b3c\u0b3f\u0b32\u0b3f\u0b1f\u0b3f \u0b39\u0b47\u0b07\u0b17\u0b32\u0b3e ");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void playYoutubeVideo(ChapterResourceDetails chapterResourceDetails) {
        // Saved so a later feedback post knows which resource was watched.
        this.chapterResourceDetails = chapterResourceDetails;
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        // The YouTube id travels under the "POSITION" extra key.
        intent.putExtra("POSITION", chapterResourceDetails.getYoutubeId());
        // Request code 100 is what onActivityResult checks before showing the rating dialog.
        startActivityForResult(intent, 100);
    }

    /**
     * Downloads right away when write permission is held. Otherwise Permissions.check shows its
     * rationale and settings dialogs and continues only on grant; a denial does nothing.
     */
    public void downLoadVideo(ChapterResourceDetails chapterResourceDetails) {
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadVideoAFterpermission(chapterResourceDetails);

        } else {
            Permissions.check(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "\u0b06\u0b2a\u0b23 \u0b06\u0b2a\u0b23\u0b19\u0b4d\u0b15 \u0b2b\u0b4b\u0b28\u0b30\u0b47 \u0b2d\u0b3f\u0b5c\u0b3f\u0b13 \u0b21\u0b3e\u0b09\u0b28\u0b32\u0b4b\u0b21\u0b3c \u0b15\u0b30\u0b3f\u0b2c\u0b3e \u0b2a\u0b3e\u0b07\u0b01 \u0b2b\u0b3e\u0b07\u0b32 \u0b30\u0b3e\u0b07\u0b1f  \u0b05\u0b28\u0b41\u0b2e\u0b24\u0b3f \u0b2a\u0b4d\u0b30\u0b26\u0b3e\u0b28 \u0b15\u0b30\u0b3f\u0b2c\u0b3e\u0b15\u0b41 \u0b2a\u0b21\u0b3f\u0b2c.",
                    new Permissions.Options()
                            .setRationaleDialogTitle("Info")
                            .setSettingsDialogTitle("Warning"), new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            downloadVideoAFterpermission(chapterResourceDetails);
                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        }
                    });
        }
    }

    /**
     * Expects offlineUrl to be non-null and to contain a '/', since the name is cut at its last
     * slash.
     */
    public void downloadVideoAFterpermission(ChapterResourceDetails chapterResourceDetails) {
        String url = chapterResourceDetails.getOfflineUrl();
        String path = Environment.getExternalStorageDirectory() + "/com.lanrelio.android/";

        String fileName = url.substring(url.lastIndexOf('/'), url.length());
        fileName = fileName.substring(0, 0) + "." + fileName.substring(1);
        File file = new File(path, fileName);
        // An existing copy leads to the delete prompt rather than a second download.
        if (file.exists()) {
            deleteVideo(file);
        } else {
            // The relative folder passed here matches path above, so the finished file lands where
            // the existence checks look.
            long requestid = downloadFile(Uri.parse(url), "com.lanrelio.android/", fileName);
            // 0 comes only from downloadFile catching an invalid URI.
            if (requestid != 0) {
                UiUtil.showToast(this, "Starting download...");
            } else {
                UiUtil.showToast(this, "File is not available for download");
            }
        }
    }
}
