package com.rennolor.statusdownload.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolor.statusdownload.Model.OnlineVideo;
import com.rennolor.statusdownload.R;

import java.util.ArrayList;

/**
 * Plays item "video_position" of the list that the caller stored as JSON under "MyObject" in the
 * "yourPrefsKey" preferences. Its status_link is a local path or a link.
 */
public class Activity_VideoPlay extends AppCompatActivity {

    public VideoView videoview;
    public ArrayList<OnlineVideo> onlineVideos = new ArrayList<>();
    public int video_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        videoview = findViewById(R.id.videoview);

        video_position = getIntent().getIntExtra("video_position", 0);
        String json = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).getString("MyObject", "[]");
        onlineVideos = new Gson().fromJson(json, new TypeToken<ArrayList<OnlineVideo>>() {
        }.getType());

        videoview.setMediaController(new MediaController(this));
        videoview.setVideoPath(onlineVideos.get(video_position).getStatus_link());
        videoview.start();
    }
}
