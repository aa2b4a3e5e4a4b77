/*
 * One JSON element of the update list, read by field name through Gson.
 */
package com.valmelor.realsdk.bean;

/**
 * One published download of the update list: the package, its version and where to get it.
 */
public class Download {
    public String init_package;
    public int new_version;
    public String downurl;
}
