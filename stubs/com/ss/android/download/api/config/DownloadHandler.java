// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.download.api.config;

/** Handed to the SDK's DownloadBuilder; the app calls none of its members. */
public interface DownloadHandler {
}
