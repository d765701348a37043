package com.selvavia.shell.data;

/**
 * Unzipping a game's xapk failed, sent to the shell as JSON.
 */
public class EventUnZipFailure {
    public final String id;

    /**
     * Only the id is sent; the failure's cause is not carried.
     */
    public EventUnZipFailure(String id) {
        this.id = id;
    }
}
