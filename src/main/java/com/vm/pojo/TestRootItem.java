/*
 * Serializable record of one file with display data, flags, a count and a growing list of related
 * files.
 */
package com.vm.pojo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class TestRootItem implements Serializable {

    public File file;
    public String name;
    public boolean jaihoFlag=false;
    public boolean mystickers=false;
    public int count=0;
    public String url;
    public String website;
    public boolean isWhiteListed = false;
    public String displayname;
    public ArrayList<File> list = new ArrayList<>();
    public boolean animated=false;

    public void add(File sFile){
        list.add(sFile);
    }

    /**
     * Returns 0 when the public list field has been set to null, instead of throwing.
     */
    public int size() {
        if (list == null)
            return 0;
        else
            return list.size();
    }

    /**
     * The file's last-modified time in milliseconds, as text, serves as the version; with no file
     * it falls back to "1".
     */
    public String getImageVersionCode(){
        if (file==null)
            return  "1";
        else
            return file.lastModified()+"";
    }
}
