package com.vm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.custom.TextAlign;
import com.vm.pojo.TestRootItem;
import com.zalbeza.main.R;

import java.io.File;

/**
 * Details of a pack the user made (files/mystickers/&lt;name&gt;), passed in the "pack" extra: its
 * stickers in an editable grid (tap a sticker to delete it, the add tile opens the editor on this
 * pack), a delete button for the whole pack ("show_delete_button") and the add-to-WhatsApp button
 * of MSDetailsActivity. WhatsApp reads the pack from the app's sticker provider, where its
 * identifier is the folder name.
 */
public class MSMYDetailsActivity extends MSDetailsActivity {
    private static final String TAG = "MSMYDetailsActivity";
    public static final String EXTRA_SHOW_DELETE_BUTTON = "show_delete_button";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_DELETE_BUTTON, false) ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(MSMYDetailsActivity.this);
            builder.setMessage("Are you sure you want to delete " + testRootItem.displayname.toUpperCase() + " sticker pack?");
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deletePack(testRootItem);
                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_sticker_pack_details;
    }

    @Override
    protected RecyclerView.Adapter<?> createStickerAdapter() {
        return new WAMyGridAdapter(this, testRootItem);
    }

    @Override
    protected File getTrayIcon() {
        return new File(testRootItem.file, "icon.png");
    }

    /** The count follows the grid, whose deletions remove the files from pack.list. */
    @Override
    protected String getMinStickersMessage() {
        return "Minimum 3 Stickers Required.";
    }

    /**
     * The folder is taken by name under files/mystickers, so only a pack of the user's is deleted.
     */
    private void deletePack(TestRootItem pack) {
        if (pack == null || pack.file == null) return;
        try {
            TextAlign.deleteRecursive(new File(getFilesDir() + "/mystickers/" + pack.file.getName()));
        } catch (Exception e) {
            Log.e(TAG, "could not delete " + pack.file, e);
        }
    }
}
