/*
 * An immutable snapshot of one Task, made by DownloadManager and passed to observers; the state
 * constants are also the values of the Task's state field.
 */
package com.valmelor.realsdk.downloader;

/**
 * One download's state as published to the observers: bytes so far, total (-1 unknown), speed.
 */
public class DownloadMsg {
    public static final int NONE = 0, WAITING = 1, RUNNING = 2, PAUSED = 3, COMPLETE = 4, FAILED = 5;
    private final String key;
    private final int state;
    private final long current, total, speed;

    DownloadMsg(String key, int state, long current, long total, long speed) {
        this.key = key;
        this.state = state;
        this.current = current;
        this.total = total;
        this.speed = speed;
    }

    public String getKey() {
        return key;
    }

    public int getState() {
        return state;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    /** Bytes per second. */
    public long getSpeed() {
        return speed;
    }

    /** 0 to 1. */
    public float getPercent() {
        // An unknown (-1) or zero total gives 0; 2500 of 10000 gives 0.25.
        return total > 0 ? (float) current / total : 0f;
    }
}
