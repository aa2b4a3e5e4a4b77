/*
 * Plain holder for a link target and an image string.
 */
package com.valmelor.realsdk.bean;

public class Exit {
    public String href;
    public String image;

    public Exit() {

    }
}
