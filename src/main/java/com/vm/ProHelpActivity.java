package com.vm;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrorex.utils.Utils;
import com.zalbeza.main.R;

/**
 * The PRO screen: what the PRO app gives, and a button to it. Without the PRO app the button opens
 * its Play Store page; with it, the PRO app itself (as the catalogue's PRO page does).
 */
public class ProHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);

        findViewById(R.id.install_btn).setOnClickListener(v -> {
            String proPackage = Utils.getInstance(this).getExternalAppInstalled(this, Utils.MAIN_PACKAGE_PRO);
            if (proPackage == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event", "play_store");
                FirebaseAnalytics.getInstance(this).logEvent("show_pro", bundle);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + Utils.MAIN_PACKAGE_PRO));
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(proPackage, "com.jalrorex.sapp.EntryActivity"));
                startActivity(intent);
            }
        });
    }
}
