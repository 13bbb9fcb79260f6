package com.jalrorex.ui.gallery;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrorex.newux.GlideApp;
import com.jalrorex.ui.BaseApplication;
import com.zalbeza.main.R;

public class FullPhotoActivity extends AppCompatActivity {
    /**
     * Extra key for the image path, filled by PhotoActivity.onItemClick.
     */
    public static final String PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_photo);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        String path = "file://" + getIntent().getStringExtra(PATH);
        GlideApp.with(BaseApplication.getContext()).load(path).into(imageView);

    }
}
