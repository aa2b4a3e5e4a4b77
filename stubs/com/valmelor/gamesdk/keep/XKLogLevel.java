package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's log level, which a game hands to init.
 */
public enum XKLogLevel {
    DEBUG, RELEASE
}
