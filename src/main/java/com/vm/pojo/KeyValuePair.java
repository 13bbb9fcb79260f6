/*
 * Holds a file and its name, which the constructor reads from the file.
 */
package com.vm.pojo;

import java.io.File;

public class KeyValuePair {
    public String key;
    public File value;

     public KeyValuePair(File value){
        this.key = value.getName();
        this.value=value;
    }
}
