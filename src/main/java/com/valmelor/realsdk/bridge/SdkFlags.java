/*
 * Static booleans shared by the whole process; each starts false and keeps its value until some
 * code assigns it. This lets pages signal each other across activity and fragment boundaries.
 */
package com.valmelor.realsdk.bridge;

/**
 * Flags the older SDK's pages leave for each other.
 */
public class SdkFlags {
    public static boolean forceNotice;
    public static boolean backToGame;
    public static boolean logoutRequested;
    public static boolean debugMode;
    public static boolean finishPending;
    public static boolean reLoginPending;
    public static boolean exitRequested;
    public static boolean invitationActive;
    public static boolean pwdPageClosed;
    public static boolean pwdChanged;
    public static boolean finishLocked;
    public static boolean userFinished;
}
