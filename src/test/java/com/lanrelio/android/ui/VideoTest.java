/*
 * Checks a chapter's video row. With a downloaded copy, the full video screen plays the file.
 * Otherwise a YouTube embed opens, and on return a rating dialog sends a rating and a comment to
 * the backend. The download icon queues one DownloadManager request, or, when a copy exists,
 * deletes it after a confirm dialog.
 */
package com.lanrelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.lanrelio.android.AppTestBase;
import com.lanrelio.android.R;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** Watch, rate and download a chapter's video. */
public class VideoTest extends AppTestBase {

    /** Where the app keeps the downloaded copy of lesson1.mp4. */
    private static File downloadedCopy() {
        // Creates the folder so that createNewFile can make the copy; the file name starts with a
        // dot.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.lanrelio.android");
        dir.mkdirs();
        return new File(dir, ".lesson1.mp4");
    }

    @Test
    public void downloadedCopyPlaysInTheFullVideoScreen() throws Exception {
        ChapterDetailsACtivity activity = ChapterDetailsTest.chapters();
        // An empty file is enough, as the test only checks which URI the player gets.
        assertTrue(downloadedCopy().createNewFile());
        ChapterDetailsTest.row(activity, 0).findViewById(R.id.video).performClick();
        FullVideoActivity player = follow(FullVideoActivity.class);
        VideoView video = player.findViewById(R.id.videoView1);
        // The player's URI ends with the local file name, so the copy plays instead of a stream.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/.lesson1.mp4"));
    }

    @Test
    public void youtubeVideoThenRatingIsSent() throws Exception {
        ChapterDetailsACtivity activity = ChapterDetailsTest.chapters();
        ChapterDetailsTest.row(activity, 0).findViewById(R.id.video).performClick();
        Intent intent = nextStarted(YoutubePlayerActivity.class);
        YoutubePlayerActivity youtube = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        // The first child of the player's content view is taken as the WebView.
        WebView web = (WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/Xy1Lq0aBc12", shadowOf(web).getLastLoadedUrl());
        // The player is finished and its result code is fed to the chapters screen by hand, which
        // is expected to open the rating dialog.
        youtube.finish();
        shadowOf(activity).receiveResult(intent, shadowOf(youtube).getResultCode(), null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.comment)).setText("Clear and short");
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        // pDialogue going null is taken as the rating request having finished.
        idleUntil("the rating to be stored", () -> UiUtil.pDialogue == null);

        int student = LocalManager.getInstance().getSelectedStudent().getId();
        // Reads the selected student's stored resource back from the backend. The rating comes
        // back as the float 4.0.
        call("GET", "https://backend.example/api/student-resources/getstudentresource?studentId=" + student
                + "&resourceId=1001", null, UiUtil.getToken(activity));
        assertTrue(lastBody, lastBody.contains("\"rating\":4.0") && lastBody.contains("\"feedback\":\"Clear and short\""));
    }

    @Test
    public void downloadIconQueuesTheVideoOrDeletesTheCopy() throws Exception {
        ChapterDetailsACtivity activity = ChapterDetailsTest.chapters();
        ChapterDetailsTest.row(activity, 0).findViewById(R.id.tobedownload).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The id the manager assigned is not known, so ids 0 to 99 are scanned for the first
        // request.
        for (long id = 0; request == null && id < 100; id++) {
            request = downloads.getRequest(id);
        }
        assertEquals("http://backend.example/files/lesson1.mp4", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("com.lanrelio.android/.lesson1.mp4"));

        File copy = downloadedCopy();
        assertTrue(copy.createNewFile());
        ChapterDetailsTest.row(activity, 0).findViewById(R.id.tobedownload).performClick();
        // With a copy present, the icon asks first, and done deletes the copy.
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        assertFalse(copy.exists());
        // The count is still one, because deleting queues no new download.
        assertEquals(1, downloads.getRequestCount());
    }
}
