/*
 * Plays a downloaded video from external storage. It takes the VIDEO_URL extra, keeps the text
 * from its last '/' on, and appends that to an app folder on external storage. It then plays the
 * resulting file with a media controller attached.
 */
package com.lanrelio.android.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrelio.android.R;

public class FullVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_video);
        VideoView view = findViewById(R.id.videoView1);

        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the playback controls over it.
        controller.setAnchorView(view);
        String path = (String) getIntent().getExtras().get("VIDEO_URL");

        String pathName =  (Environment.getExternalStorageDirectory() + "/com.lanrelio.android/");
        // Plays the downloaded copy named after the last path segment of the URL
        String substring = path.substring(path.lastIndexOf('/'), path.length());
        // The substring keeps the slash: for "videos/clip.mp4" it is "/clip.mp4", which is
        // appended to the folder path ending in "/".
        Uri uri = Uri.parse(pathName+substring);
        view.setMediaController(controller);
        view.setVideoURI(uri);
        view.requestFocus();
        view.start();
    }
}
