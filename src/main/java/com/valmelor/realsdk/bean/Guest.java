/*
 * Holds a username that is exposed read-only through getName.
 */
package com.valmelor.realsdk.bean;

public class Guest {
    private String username;

    public String getName() {
        return username;
    }
}
