/*
 * Mutable holder for one sticker's image address; the value is stored without any checks.
 */
package com.jalrorex.gb;

public class Sticker {

    private String mURL;

    public Sticker(String url) {
        mURL = url;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String url) {
        mURL = url;
    }
}
