/*
 * Plain holder pairing a file with a name; both fields start null.
 */
package com.vm.pojo;

import java.io.File;

public class TestListItem {
    public File file;
    public String name;

}
