package com.mivazo.bombujsiapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

// plays the url in the app, or in an outside video app when the drawer's player switch is on
public class Player extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Uri.parse(getIntent().getStringExtra("url"));
        // The choice sits in its own preferences file named player, and only the value 1 picks the
        // outside app.
        if (getSharedPreferences("player", Context.MODE_PRIVATE).getInt("player", 0) == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
            finish();
        } else {
            VideoView videoView = new VideoView(this);
            videoView.setMediaController(new MediaController(this));
            setContentView(videoView);
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }
}
