/*
 * Takes an XAPK download description as JSON, copies the file into the virtual app data folder
 * while reporting progress, then runs at most one UnzipThread per source path and relays its
 * events to every registered MessageSender. The senders list is copy-on-write, so unzip callbacks
 * can iterate it while binder calls add or remove senders. Message keys are 2 for copy progress as
 * a plain float, then 1000 for progress, 1001 for next file, 1002 for cancel, 1003 for failure and
 * 1004 for success, each as a JSON event.
 */
package app.remote;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.selvavia.gamespace.App;
import com.selvavia.shell.data.DownloadEntity;
import com.selvavia.shell.data.EventProgress;
import com.selvavia.shell.data.EventUnZipCancel;
import com.selvavia.shell.data.EventUnZipFailure;
import com.selvavia.shell.data.EventUnZipNextFile;
import com.selvavia.shell.data.EventUnzipSuccess;

import download.UnzipListener;
import download.UnzipThread;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import message.MessageSender;
import message.XapkFlowInterface;

import util.FileCopyUtils;
import app.ui.util.GsonUtils;

public class XapkFlowService extends XapkFlowInterface.Stub {
	public final List<MessageSender> senders = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by entity.getFilePath(). Every cancel, failure or success removes its entry, which
	 * lets a later call unzip the same path again.
	 */
	public ConcurrentHashMap<String, UnzipThread> downloadThreads = new ConcurrentHashMap<>();

	/**
	 * sendMessageToService routes here, so messages sent to the service have no effect.
	 */
	public final MessageSender noopSender = new MessageSender.Stub() {
		@Override
		public void onMessageReceive(int key, String json) throws RemoteException {
		}

	};

	@Override
	public void installXapkFlow(String json) throws RemoteException {
		DownloadEntity entity = GsonUtils.fromJson(json, DownloadEntity.class);
		File source = new File(entity.getFilePath());
		File appDir = new File(App.instance.getDataDir() + "/virtual/data/app/" + entity.getPackageName() + File.separator);
		if (!isWithin(new File(App.instance.getDataDir() + "/virtual/data/app/"), appDir)) {
			return;
		}
		if (!appDir.exists()){
			appDir.mkdirs();
		}
		File target = new File(appDir.getAbsolutePath() + File.separator + "base.xapk");
		if (target.exists()){
			target.delete();
		}
		try {
			// A copy failure is only printed, and the unzip step below still runs.
			FileCopyUtils.copyFile(source,target,this::notifyProgress);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (source.exists()){
			target.delete();
		}
		// An entry already present means an unzip of this path is running, so no second thread is
		// made.
		UnzipThread thread = downloadThreads.get(entity.getFilePath());
		if (thread == null) {
			thread = new UnzipThread(entity, new UnzipListener() {
				@Override
				public void onFileUnzipped(@NonNull DownloadEntity entity, @NonNull String modName) {
					String nextFile = GsonUtils.toJson(new EventUnZipNextFile(entity.getId(), modName));
					for (MessageSender aidlSender : senders) {
						try {
							aidlSender.onMessageReceive(1001, nextFile);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onUnzipProgress(@NonNull DownloadEntity entity, @NonNull String modName, long max, long progress) {
					// The fraction is computed in float, so 50 of 200 gives 0.25. A max of 0
					// yields NaN or Infinity rather than an exception.
					String jsonProgress = GsonUtils.toJson(new EventProgress(entity.getId(), (float) progress / max, true));
					for (MessageSender aidlSender : senders) {
						try {
							aidlSender.onMessageReceive(1000,
									jsonProgress);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onUnzipCancelled(@NonNull DownloadEntity entity) {
					// The entry is removed before listeners are told, so a listener reacting to
					// the event can start the same path again.
					downloadThreads.remove(entity.getFilePath());
					String cancelJson = GsonUtils.toJson(new EventUnZipCancel(entity.getId()));
					for (MessageSender aidlSender : senders) {
						try {
							aidlSender.onMessageReceive(1002,
									cancelJson);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onUnzipFailed(@NonNull DownloadEntity entity, @NonNull Exception e) {
					downloadThreads.remove(entity.getFilePath());
					String errorJson = GsonUtils.toJson(new EventUnZipFailure(entity.getId()));
					for (MessageSender aidlSender : senders) {
						try {
							aidlSender.onMessageReceive(1003, errorJson);
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onUnzipSucceeded(@NonNull DownloadEntity entity) {
					downloadThreads.remove(entity.getFilePath());
					for (MessageSender aidlSender : senders) {
						String successJson = GsonUtils.toJson(new EventUnzipSuccess(entity.getId()));
						try {
							aidlSender.onMessageReceive(1004,
									successJson);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}

				}
			});
			// Only the call that puts its thread in the map starts it, and before the thread can
			// remove itself.
			if (downloadThreads.putIfAbsent(entity.getFilePath(), thread) == null) {
				thread.start();
			}
		}
	}


	/**
	 * Same canonical-path prefix check as in the install service, returning false when a path
	 * cannot be resolved.
	 */
	private static boolean isWithin(File base, File target) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sends the value as a decimal string, such as "0.5". A sender that throws RemoteException is
	 * skipped for this message but stays registered until it is unregistered.
	 */
	private void notifyProgress(float progress) {
		for (MessageSender aidlSender : senders) {
			try {
				aidlSender.onMessageReceive(2, "" + progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void registerSender(MessageSender sender) throws RemoteException {
		if (!senders.contains(sender)) {
			senders.add(sender);
		}
	}

	@Override
	public void sendMessageToService(int key, String json) throws RemoteException {
		noopSender.onMessageReceive(key, json);
	}

	@Override
	public void unregisterSender(MessageSender sender) throws RemoteException {
		senders.remove(sender);
	}
}
