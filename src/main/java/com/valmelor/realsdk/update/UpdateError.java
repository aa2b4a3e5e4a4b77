/*
 * Carries a numeric code telling which step failed, plus the cause if any, as a Throwable handed
 * to UpdateErrorListener.
 */
package com.valmelor.realsdk.update;

/**
 * Why the update check or the download failed.
 */
public class UpdateError extends Throwable {
    /** The server could not be reached. */
    public static final int CHECK_NO_NETWORK = 2003;
    /** The server's answer could not be read. */
    public static final int CHECK_PARSE = 2004;
    /** The new version could not be downloaded. */
    public static final int DOWNLOAD_FAILED = 3001;

    public final int code;

    public UpdateError(int code, Throwable cause) {
        // The message includes the code, e.g. "update error 2004" for an answer that could not be
        // read.
        super("update error " + code, cause);
        this.code = code;
    }
}
