/*
 * Pairs two color ints that arrageText uses as text and shadow colors.
 */
package com.jalrorex.text;

public class ColorItem {
    public int colorL;
    public int colorD;

    public ColorItem(int colorL, int colorD) {
        this.colorL = colorL;
        this.colorD = colorD;
    }
}
