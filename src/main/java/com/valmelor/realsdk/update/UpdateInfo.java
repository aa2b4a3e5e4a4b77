/*
 * Plain fields filled by the parser. Updater sets hasUpdate after parsing, and UpdateResult reads
 * callbackUrl and versionCode.
 */
package com.valmelor.realsdk.update;

/**
 * What the update check found: the newest version's code and where to fetch it (callbackUrl).
 * hasUpdate is set by Updater: true when versionCode is above the installed one.
 */
public class UpdateInfo {
    public String timestamp;
    public int versionCode;
    public String callbackUrl;
    public boolean hasUpdate;
}
