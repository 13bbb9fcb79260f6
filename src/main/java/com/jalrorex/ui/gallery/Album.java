/*
 * Holds one album's bucket name and the file path of its cover image.
 */
package com.jalrorex.ui.gallery;

public class Album {
    public String name;
    public String path;
    public Album() {
        super();
    }
}
