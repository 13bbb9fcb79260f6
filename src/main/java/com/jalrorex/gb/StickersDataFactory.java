/*
 * Builds the fixed sticker catalogue: a hard-coded array of Firebase Storage download addresses is
 * turned, in array order, into a new list of Sticker objects. Nothing is fetched or checked here;
 * each address is only wrapped, and loading the image is left to whoever reads getURL.
 */
package com.jalrorex.gb;

import java.util.ArrayList;
import java.util.List;

public class StickersDataFactory {


    /**
     * Returns a fresh ArrayList on every call, so callers may add, remove or reorder entries
     * without affecting later calls.
     */
    public static List<Sticker> getAllStickerReference() {

        // Each address names a storage object whose path has its slashes percent-encoded as %2F,
        // and alt=media asks for the file contents rather than metadata. The order here is the
        // order of the returned list; it is not sorted by the numeric file names, and the first
        // two entries are the same address, so two stickers share one image.
        String[] URL = {
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F9.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F6.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F0.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F28.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F21.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F22.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F23.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F24.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F26.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F27.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F29.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F30.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F31.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/2%2Fgb%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        };

        List<Sticker> aList = new ArrayList<>();

        // The bound 30 is fixed rather than taken from URL.length: it matches the 30 entries now,
        // but adding an address leaves it out of the list and removing one makes URL[i] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 30; i++) {
            // A new Sticker is made for each entry, so the repeated address still yields two
            // distinct objects.
            aList.add(new Sticker(URL[i]));
        }

        // Example: entry 0 becomes aList.get(0) and entry 29 (the 18.png address) becomes
        // aList.get(29), giving a list of size 30.
        return aList;
    }
}
