package com.selvavia.shell.data;

/**
 * A file of a game's xapk has been unzipped, sent to the shell as JSON.
 */
public class EventUnZipNextFile {
    public final String id;
    public final String fileName;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public EventUnZipNextFile(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }
}
