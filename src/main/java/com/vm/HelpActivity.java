/*
 * Shows the help screen. Tapping OK closes it, and when the screen was opened with an Intent
 * carrying an action, it first tries to open the com.whatsapp package.
 */
package com.vm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrorex.utils.FormatUtil;
import com.zalbeza.main.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty action acts as the signal; the action's value is not otherwise
                // read.
                if (!FormatUtil.isNullOrEmpty(getIntent().getAction())) {
                    PackageManager pm = getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage("com.whatsapp");
                    // getLaunchIntentForPackage returns null when that package is not installed or
                    // has no launcher entry, and then the screen just closes.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
    }
}
