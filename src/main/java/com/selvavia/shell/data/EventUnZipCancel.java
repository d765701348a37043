package com.selvavia.shell.data;

/**
 * Unzipping a game's xapk was cancelled, sent to the shell as JSON.
 */
public class EventUnZipCancel {
    public final String id;

    /**
     * The id is stored as given; null is not rejected.
     */
    public EventUnZipCancel(String id) {
        this.id = id;
    }
}
