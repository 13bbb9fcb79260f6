/*
 * Decides which WhatsApp app, if any, should receive a pack and starts the add request for a
 * result. WhitelistCheck reports whether each app already has the pack, and an app that is not
 * installed counts as having it. Each path that cannot launch the request ends in the same error
 * toast rather than an exception reaching the caller. The nested dialog fragment offers the store
 * page when an add did not happen.
 */
package com.jalrorex.sapp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalbeza.main.R;

/**
 * A screen that can send a sticker pack to WhatsApp. The answer comes back to the subclass's
 * onActivityResult with request code ADD_PACK (200).
 */
public class StickoActivity extends BaseActivity {
    private static final String TAG = "StickoActivity";

    /**
     * Used for both the chooser and the direct launch, so a subclass sees the same code either
     * way.
     */
    private static final int ADD_PACK = 200;
    /**
     * The request carries the pack only in these three extras under these key names.
     */
    private static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    private static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    private static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    /**
     * Asks WhatsApp to add the pack that the provider under {@code authority} serves as
     * {@code identifier}. With no WhatsApp installed, or when every installed one has the pack
     * already, a toast says it cannot be added. When only one of WhatsApp / WhatsApp Business
     * lacks it, that app is asked; when both lack it, the user chooses.
     */
    public void addStickerPackToWhatsApp(String authority, String identifier, String stickerPackName) {
        try {
            PackageManager packageManager = getPackageManager();
            // With neither app installed there is nothing to ask, so the whitelist queries are
            // skipped.
            if (!WhitelistCheck.isWhatsAppConsumerAppInstalled(packageManager) && !WhitelistCheck.isWhatsAppSmbAppInstalled(packageManager)) {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                return;
            }
            // Each call queries that app's provider and returns true for an app that is not
            // installed, which lets the branches below pick the one installed app. Example: only
            // WhatsApp installed and lacking the pack gives false and true, so the second branch
            // targets WhatsApp directly.
            boolean stickerPackWhitelistedInWhatsAppConsumer = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(this, identifier, authority);
            boolean stickerPackWhitelistedInWhatsAppSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(this, identifier, authority);
            if (!stickerPackWhitelistedInWhatsAppConsumer && !stickerPackWhitelistedInWhatsAppSmb) {
                launchIntentToAddPackToChooser(authority, identifier, stickerPackName);
            } else if (!stickerPackWhitelistedInWhatsAppConsumer) {
                launchIntentToAddPackToSpecificPackage(authority, identifier, stickerPackName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
            } else if (!stickerPackWhitelistedInWhatsAppSmb) {
                launchIntentToAddPackToSpecificPackage(authority, identifier, stickerPackName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
            } else {
                // Reached when each installed app already has the pack.
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure in the checks or the launch gets the same toast as the refusal cases.
            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchIntentToAddPackToSpecificPackage(String authority, String identifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntentToAddStickerPack(authority, identifier, stickerPackName);
        // setPackage limits the intent to that app, so no chooser appears; if it cannot handle the
        // action, ActivityNotFoundException ends in the toast.
        intent.setPackage(whatsappPackageName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchIntentToAddPackToChooser(String authority, String identifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(authority, identifier, stickerPackName);
        try {
            // The chooser lets the user pick between the apps that handle the action, titled with
            // the add_to_whatsapp string.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private Intent createIntentToAddStickerPack(String authority, String identifier, String stickerPackName) {
        Intent intent = new Intent();
        // Intents are matched on this exact action string, so any change in spelling stops the
        // match.
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(EXTRA_STICKER_PACK_ID, identifier);
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, authority);
        intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);
        return intent;
    }

    /**
     * Shown when WhatsApp came back without adding the pack and without saying why: most likely
     * the installed WhatsApp is too old. Offers its Play Store page.
     */
    public static class StickerPackNotAddedMessageFragment extends DialogFragment {
        /**
         * OK only dismisses and the neutral button opens the store page; because the dialog is
         * cancelable, back also closes it.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                    .setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, (dialog, which) -> launchWhatsAppPlayStorePage());
            return dialogBuilder.create();
        }

        private void launchWhatsAppPlayStorePage() {
            // getActivity is null once the fragment is detached, so the click then launches
            // nothing.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            PackageManager packageManager = activity.getPackageManager();
            boolean whatsAppInstalled = WhitelistCheck.isWhatsAppConsumerAppInstalled(packageManager);
            boolean smbAppInstalled = WhitelistCheck.isWhatsAppSmbAppInstalled(packageManager);
            // The Business app is offered only when it is the one installed.
            String packageName = smbAppInstalled && !whatsAppInstalled
                    ? WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME : WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME;
            try {
                // The market scheme opens a store app; when nothing handles it the https page is
                // tried, and if that fails too a toast is shown.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(activity, R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
