package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's screen orientation of a game.
 */
public enum XKOrientation {
    PORTRAIT, LANDSCAPE
}
