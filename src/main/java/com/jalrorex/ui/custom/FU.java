/*
 * Picks folders inside "mystickers" under the app's internal files directory. The two index-based
 * methods recurse through numbered folder names until they find one that is missing, which they
 * create, or one holding fewer entries than a cap: 30 for get and 4 for getPackName. Any exception
 * moves on to the next index. The context-only get returns the first unused "Sticker Pack i" for i
 * from 1 without creating it, or null.
 */
package com.jalrorex.ui.custom;

import android.content.Context;

import java.io.File;

public class FU {


    public static File get(Context context, final String user, int index) {
        String mUser = user;
        // Index 0 means the bare name: get(ctx, "u", 0) tries "u", then "u_1", "u_2" and so on.
        if (index > 0)
            mUser = mUser + "_" + index;

        try {
            File file = new File(context.getFilesDir() + "/mystickers/" + mUser + "/");
            if (!file.exists()) {
                file.mkdirs();
                return file;
            } else {
                // listFiles counts files and subfolders; a null result makes length throw, and the
                // catch turns that into a step to the next index.
                if (file.listFiles().length < 30) {
                    return file;
                } else {
                    return FU.get(context, user,  index + 1);
                }
            }
        } catch (Exception e) {
            return FU.get(context, user,  index + 1);
        }
    }

    public static File getPackName(Context context, final String user, int index) {
        // The suffix is always added, so index 0 gives "u_0".
        String mUser = user + "_" + index;

        try {
            File file = new File(context.getFilesDir() + "/mystickers/" + mUser + "/");
            if (!file.exists()) {
                file.mkdirs();
                return file;
            } else {
                if (file.listFiles().length < 4) {
                    return file;
                } else {
                    return FU.getPackName(context, user,  index + 1);
                }
            }
        } catch (Exception e) {
            return FU.getPackName(context, user,  index + 1);
        }
    }
    public static File get(final Context context) {
        try {
            int i = 1;
            String path = context.getFilesDir() + "/mystickers/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            while (i < 100000) {
                String tmpPath = "Sticker Pack" + " " + i;
                File tmpFile = new File(path + tmpPath);
                if (!tmpFile.exists())
                    return tmpFile;
                i++;
            }
            // Reached when every name up to "Sticker Pack 99999" exists.
            return null;

        } catch (Exception e) {
            return null;
        }
    }
}
