/*
 * Shows a sticker bitmap taken from a static field of the grid adapter and offers two actions:
 * edit, from the action bar or a tap on the image, and share, from the action bar. Editing puts
 * the bitmap in the FirebaseUtil singleton and starts the editor with an intent carrying marker
 * extras. Sharing writes the bitmap to a PNG in app-private storage, wraps it in a FileProvider
 * content Uri and opens a chooser. Both actions use mSticker without a null check, so onCreate
 * finishes the screen early when there is no bitmap.
 */
package com.jalrorex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalrorex.s.DesiSGridAdapter;
import com.jalrorex.utils.FirebaseUtil;
import com.zalbeza.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The desi sticker tapped in DesiSGridActivity (or cut from a photo by CropActivity), handed over
 * in DesiSGridAdapter.selecetdBmp with its title in DesiSGridAdapter.selectedTittle. A tap on the
 * sticker or "Edit" opens it in the editor (SActivity, as CActivity hands its image on);
 * "Share" sends it as a PNG to the app the user picks.
 */
public class DesiSActivity extends AppCompatActivity {
    /**
     * Item ids of the two action-bar entries; onOptionsItemSelected tells the entries apart only
     * by these values.
     */
    private static final int MENU_EDIT = 2101;
    private static final int MENU_SHARE = 2102;
    private Bitmap mSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so later changes to the adapter's field do not change what this screen
        // edits or shares.
        mSticker = DesiSGridAdapter.selecetdBmp;
        if (mSticker == null) {
            // Nothing was handed over (e.g. the process was restarted on this screen).
            finish();
            return;
        }
        setContentView(R.layout.activity_m);
        if (DesiSGridAdapter.selectedTittle != null) {
            setTitle(DesiSGridAdapter.selectedTittle);
        }
        ImageView imageView = (ImageView) findViewById(R.id.m_image);
        imageView.setImageBitmap(mSticker);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSticker();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_EDIT, 0, R.string.act_s_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, MENU_SHARE, 1, R.string.act_s_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_EDIT:
                editSticker();
                return true;
            case MENU_SHARE:
                shareSticker();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editSticker() {
        // The editor gets the bitmap through this shared field, not the intent, so it must be set
        // before startActivity.
        FirebaseUtil.getInstance().currentBitmap = mSticker;
        Intent intent = new Intent("image_from_bitmap");
        intent.putExtra("bitmap", "some");
        intent.putExtra("appname", "desi");
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }

    private void shareSticker() {
        File folder = new File(getFilesDir(), "images");
        folder.mkdirs();
        // A fixed name, so each share overwrites the previous file instead of adding copies.
        File file = new File(folder, "desi.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect, and transparency is
            // kept.
            mSticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block still closes the stream before this return, and a failed write
            // never reaches the share step.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // getUriForFile throws IllegalArgumentException if the images folder is not among the
        // paths configured for this authority.
        Uri uri = FileProvider.getUriForFile(this, "com.zalbeza.main.imagePicker.provider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not open the content Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.act_s_share_via)));
    }
}
