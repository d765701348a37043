package com.selvavia.shell.data;

/**
 * Progress of a game's xapk (0..1), sent to the shell as JSON; unzip tells unzipping from copying.
 */
public class EventProgress {
    public final String id;
    /**
     * A fraction: half done is 0.5, not 50.
     */
    public final float progress;
    public final boolean unzip;

    public EventProgress(String id, float progress, boolean unzip) {
        this.id = id;
        this.progress = progress;
        this.unzip = unzip;
    }
}
