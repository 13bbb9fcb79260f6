/*
 * Stand-in for the image picker library com.github.dhaval2404.imagepicker. It opens the system's
 * image picker through ImagePickerActivity, started for result with REQUEST_CODE (1001, the code
 * SActivity handles). The caller gets RESULT_OK with the Uri of the picked image, scaled down to
 * the requested size, or RESULT_CANCELED. No crop screen is provided.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    public static final int REQUEST_CODE = 1001;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity mActivity;
        private int mMaxSizeKb;
        private int mMaxWidth;
        private int mMaxHeight;

        Builder(Activity activity) {
            mActivity = activity;
        }

        /** The stand-in has no crop screen: the picked image comes back whole. */
        public Builder crop() {
            return this;
        }

        /** The result file is made at most this many kilobytes. */
        public Builder compress(int maxSizeKb) {
            mMaxSizeKb = maxSizeKb;
            return this;
        }

        /** The result image is scaled down to fit within width x height, keeping its shape. */
        public Builder maxResultSize(int width, int height) {
            mMaxWidth = width;
            mMaxHeight = height;
            return this;
        }

        public void start() {
            Intent intent = new Intent(mActivity, ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE_KB, mMaxSizeKb);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_WIDTH, mMaxWidth);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_HEIGHT, mMaxHeight);
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
