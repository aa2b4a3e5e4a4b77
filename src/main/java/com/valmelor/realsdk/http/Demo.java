/*
 * Holds an empty main entry point that does nothing when run.
 */
package com.valmelor.realsdk.http;

public class Demo {

    public static void main(String... args) {
    }

}
