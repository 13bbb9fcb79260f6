/*
 * Pairs an integer response code with a folder, which is null by default.
 */
package com.vm;

import java.io.File;

public class WAResponse {

    public File folder = null;
    public int response;

}
