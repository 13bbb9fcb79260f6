/*
 * Process-wide in-memory list of sticker strings. getInstance creates the single object on first
 * call with that call's context and returns the same object afterward, ignoring later contexts.
 * getStickerList returns the live list itself, so callers see later additions and removals.
 */
package com.vm;

import android.content.Context;

import java.util.ArrayList;

public class NewPackUtil {
    private ArrayList<String> stickerList = new ArrayList<>();
    private static NewPackUtil instance = null;
    private Context mContext;

    private NewPackUtil(Context context) {
        mContext = context;
    }

    public static NewPackUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NewPackUtil(context);
        }
        return instance;
    }

    public void addSticker(String sticker) {
        stickerList.add(sticker);
    }

    public void deleteSticker(String sticker) {
        for(int i = 0; i < stickerList.size(); i++) {
            // Only the first case-insensitive match is removed, so duplicates added twice need two
            // deletes.
            if(stickerList.get(i).equalsIgnoreCase(sticker)) {
                stickerList.remove(i);
                break;
            }
        }
    }

    public ArrayList<String> getStickerList() {
        return stickerList;
    }
}
