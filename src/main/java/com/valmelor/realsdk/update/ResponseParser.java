/*
 * Lets the caller turn the raw update-check body into an UpdateInfo.
 */
package com.valmelor.realsdk.update;

/** Reads the update check's answer; null means it could not be read. */
public interface ResponseParser {
    UpdateInfo parse(String body);
}
