/*
 * Callback interface that reports only whether an operation succeeded.
 */
package com.jalrorex.v;

public interface IFirebaseImage {
    void onComplete(boolean success);
}
