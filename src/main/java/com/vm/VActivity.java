package com.vm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalbeza.main.R;

/**
 * How to make a sticker with one of the creation tools of SGNActivity; the launch action names
 * the tool: "pencil", "text" or "image".
 */
public class VActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if ("pencil".equals(action)) {
            setContentView(R.layout.activity_pencil);
        } else if ("text".equals(action)) {
            setContentView(R.layout.activity_text);
        } else {
            setContentView(R.layout.activity_image);
        }
    }
}
