/*
 * Base activity whose up arrow acts as back, with a reusable OK-only message dialog whose title
 * and text are passed as fragment arguments.
 */
package com.jalrorex.sapp;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * The base of the sticker-pack screens; its up button goes back.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells AppCompat the up event was handled.
        onBackPressed();
        return true;
    }

    /**
     * A dialog with a title, a message and an OK button that closes it.
     */
    public static class MessageDialogFragment extends DialogFragment {
        /**
         * The argument keys let the dialog rebuild itself after it is recreated.
         */
        private static final String ARG_TITLE_ID = "title_id";
        private static final String ARG_MESSAGE = "message";

        public static MessageDialogFragment newInstance(@StringRes int titleId, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(ARG_TITLE_ID, titleId);
            arguments.putString(ARG_MESSAGE, message);
            fragment.setArguments(arguments);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // requireArguments throws if the fragment was not created through newInstance.
            Bundle arguments = requireArguments();
            @StringRes final int title = arguments.getInt(ARG_TITLE_ID);
            String message = arguments.getString(ARG_MESSAGE);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity())
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss());
            // A title id of 0 means no title is set.
            if (title != 0) {
                dialogBuilder.setTitle(title);
            }
            return dialogBuilder.create();
        }
    }
}
