package com.selvavia.shell.data;

/**
 * A game's xapk is unzipped, sent to the shell as JSON.
 */
public class EventUnzipSuccess {
    public final String id;

    /**
     * The id is stored as given; null is not rejected.
     */
    public EventUnzipSuccess(String id) {
        this.id = id;
    }
}
