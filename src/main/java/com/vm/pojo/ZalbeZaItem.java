/*
 * Mutable holder whose count, folder and language default to 0, "30" and "english".
 */
package com.vm.pojo;

public class ZalbeZaItem {
    public int count=0;
    public String folder="30";
    public String language="english";
}
