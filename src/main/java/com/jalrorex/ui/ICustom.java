/*
 * Host contract for CustomD; a null from activateImage makes the touched item handle its own
 * gesture.
 */
package com.jalrorex.ui;

public interface ICustom {
    CustomD activateImage(float x, float y);

    void setBGColor(int color);

    void setBGImage(String filePath);
}
