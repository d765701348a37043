// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

/** Settings of a download, read from the JSON the server sent. */
public class DownloadSetting {
    private final JSONObject json;

    public DownloadSetting(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }
}
