/*
 * Opens one local image full screen: it decodes the StatusImage list sent as JSON in the intent
 * and has Glide load the file at item "pos" into the image view.
 */
package com.rennolor.statusdownload.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolor.statusdownload.Model.StatusImage;
import com.rennolor.statusdownload.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows item "pos" of the StatusImage list passed as JSON in "image_array".
 */
public class openimageactivity extends AppCompatActivity {

    public ImageView imageview;
    public ArrayList<StatusImage> statusImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openimage);
        imageview = findViewById(R.id.imageview);

        // A missing extra gives 0, the first item.
        int pos = getIntent().getIntExtra("pos", 0);
        // The list arrives whole, as JSON, so the index refers to the sender's order;
        // DownloadsTest sends two items and opens the second.
        statusImages = new Gson().fromJson(getIntent().getStringExtra("image_array"), new TypeToken<ArrayList<StatusImage>>() {
        }.getType());
        // The path is wrapped in a File, so it has to be a path on the device and not a link.
        Glide.with(this).load(new File(statusImages.get(pos).getImageFilePath())).into(imageview);
    }
}
