/*
 * Plain holder for a text, two colors, a style type and a font index.
 */
package com.jalrorex.text;

public class CustomTextInfo {
    public String text;
    public int lightColor;
    public int darkColor;
    public int styleType;
    public int fontIndex;
}
