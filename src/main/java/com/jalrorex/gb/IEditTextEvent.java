/*
 * Callback contract through which MyEditText hands keyboard-committed content, plus its accepted
 * MIME types, to a listener.
 */
package com.jalrorex.gb;

import android.os.Bundle;

import androidx.core.view.inputmethod.InputContentInfoCompat;

public interface IEditTextEvent {
    boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts, String[] types);
}
