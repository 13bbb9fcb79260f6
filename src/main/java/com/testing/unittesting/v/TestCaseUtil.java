/*
 * Process-wide singleton holding a growable list of Typefaces. The first getInstance call fixes
 * the context, and later contexts are ignored.
 */
package com.testing.unittesting.v;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class TestCaseUtil {
    private static TestCaseUtil instance;
    private Context mContext;

    private TestCaseUtil(Context context) {
        mContext = context;
    }

    private ArrayList<Typeface> typefaces = new ArrayList<>();

    public void add(Typeface typeface){
        typefaces.add(typeface);
    }

    public static TestCaseUtil getInstance(Context context) {
        if (instance == null)
            instance = new TestCaseUtil(context);
        return instance;
    }

    /**
     * Returns the live list, so changes a caller makes are seen by every user of the instance.
     */
    public ArrayList<Typeface> getTypefaces(){
        return typefaces;
    }

}
