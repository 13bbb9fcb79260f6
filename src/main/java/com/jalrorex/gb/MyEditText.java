/*
 * Lets the keyboard commit images (PNG, GIF, JPEG, WebP) straight into this edit field.
 * onCreateInputConnection advertises the accepted MIME types in the EditorInfo and wraps the
 * normal input connection so committed content reaches the listener set through
 * setCommitContentListner, whose boolean reply is returned to the keyboard.
 */
package com.jalrorex.gb;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class MyEditText extends AppCompatEditText {

    private IEditTextEvent mListner;
    /**
     * The same array is advertised to the keyboard and passed to the listener, so the two lists of
     * types always match.
     */
    private String[] mimeTypes = new String[]{"image/png", "image/gif", "image/jpeg", "image/webp"};

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Accept image content committed by the keyboard and forward it to the listener
    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        final InputConnection ic = super.onCreateInputConnection(editorInfo);

        EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                                   int flags, Bundle opts) {
                        // The listener is called directly here, so setCommitContentListner has to
                        // be called before a keyboard commits any content.
                        return mListner.onCommitContent(inputContentInfo, flags, opts, mimeTypes);
                    }
                };
        // Wrapping the base connection keeps ordinary typing working while routing commitContent
        // calls to the callback above.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }

    public void setCommitContentListner(IEditTextEvent mListner) {
        this.mListner = mListner;
    }
}
