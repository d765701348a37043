// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.socialbase.downloader.downloader;

/** The downloader configuration handed to the SDK's DownloadBuilder; the app calls none of its members. */
public class DownloaderBuilder {
}
