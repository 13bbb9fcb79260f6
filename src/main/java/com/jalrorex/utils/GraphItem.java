/*
 * Holds one placed element's position, rotation, scale and size, plus its CustomDType, as public
 * fields.
 */
package com.jalrorex.utils;

import com.jalrorex.ui.CustomDType;

public class GraphItem {

    public float x;
    public float y;
    public float rotation;
    public float scale;
    public float width;
    public float height;

    public CustomDType customDType;
}
