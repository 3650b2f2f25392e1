/*
 * Downloads the apk that a start intent names into the SD card directory through
 * ThreadPoolManager, with a progress notification meanwhile and a tap-to-install or failure
 * notification at the end. onStartCommand builds and counts the DownloadTask. download streams the
 * response to disk and sets the final state before DownloadProgress reports the end. finishTask
 * posts the last notification and stops the service once the count of running downloads is back to
 * zero.
 */
package com.nd.diandong;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.nd.diandong.other.DownloadHandler;
import com.nd.diandong.other.DownloadProgress;
import com.nd.diandong.other.DownloadTask;
import com.nd.diandong.other.ErrorNotifier;
import com.nd.diandong.other.StorageUtil;
import com.nd.diandong.other.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * downloads the advertised apk to the sd card, with its progress and the installer in the notifications
 */
public class DownloadService extends Service {
	private static final String CHANNEL = "diandong";
	private static final int DOWNLOADING = 0;
	private static final int DONE = 1;
	private static final int FAILED = 2;
	private DownloadHandler handler;
	private NotificationManager notificationManager;
	/**
	 * Counts tasks started and not yet passed to finishTask; the service stops itself whenever
	 * this is zero.
	 */
	private int downloads;

	@Override
	public void onCreate() {
		super.onCreate();
		this.handler = new DownloadHandler(this);
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.notificationManager.createNotificationChannel(
				new NotificationChannel(CHANNEL, "diandong", NotificationManager.IMPORTANCE_LOW));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String sdCardPath = StorageUtil.getSdCardPath();
		String fileName = intent.getStringExtra("article_app_name");
		// With no SD card path, or with no file name extra, nothing is queued, and the check below
		// stops the service unless another download is still running.
		if (sdCardPath == null) {
			ErrorNotifier.logWithLevel(this, "没有SD卡,无法下载", 3);
		} else if (fileName != null) {
			final DownloadTask task = new DownloadTask();
			task.url = intent.getStringExtra("url");
			task.fileName = fileName;
			task.filePath = sdCardPath + "/" + fileName;
			this.downloads++;
			updateTask(this, task);
			ThreadPoolManager.execute("download", new Runnable() {
				@Override
				public void run() {
					download(task);
				}
			});
		}
		if (this.downloads == 0) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void download(DownloadTask task) {
		DownloadProgress progress = new DownloadProgress(this.handler, task);
		progress.start();
		HttpGet request = null;
		try {
			request = new HttpGet(task.url);
			HttpResponse response = new DefaultHttpClient().execute(request);
			// Any status other than 200, such as 404, becomes an IOException and so the FAILED
			// state, before the output file is ever created.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			// This is -1 when the server sends no length, and updateTask then shows an
			// indeterminate bar.
			task.totalBytes = entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(task.filePath);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			task.state = DONE;
		} catch (IOException | RuntimeException e) {
			Log.e("diandong", "下载失败:" + task.url, e);
			task.state = FAILED;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		// Runs only after state is DONE or FAILED, so the end message sent to the handler carries
		// the final state.
		progress.finish();
	}

	public static void updateTask(DownloadService service, DownloadTask task) {
		// Once download has set a final state, later progress updates are dropped so they cannot
		// replace the last notification. Example: totalBytes 1000 with 250 bytes on disk gives a
		// bar at 250 of 1000.
		if (task.state != DOWNLOADING) {
			return;
		}
		long written = new File(task.filePath).length();
		Notification.Builder builder = createBuilder(service, task, android.R.drawable.stat_sys_download, "正在下载")
				.setProgress((int) task.totalBytes, (int) written, task.totalBytes <= 0)
				.setOngoing(true);
		notify(service, task, builder);
	}

	public static void finishTask(DownloadService service, DownloadTask task) {
		Notification.Builder builder;
		if (task.state == DONE) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority is the package plus .apk, the one ApkProvider answers; Uri.encode
			// escapes the name (a space becomes %20), and getPath on the provider side decodes it
			// back.
			intent.setDataAndType(Uri.parse("content://" + service.getPackageName() + ".apk/" + Uri.encode(task.fileName)),
					"application/vnd.android.package-archive");
			// The read grant lets the installer open the provider's file; NEW_TASK is needed
			// because the start comes from a notification, outside any activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			builder = createBuilder(service, task, android.R.drawable.stat_sys_download_done, "下载完成,点击安装")
					.setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		} else {
			builder = createBuilder(service, task, android.R.drawable.stat_notify_error, "下载失败");
		}
		notify(service, task, builder.setAutoCancel(true));
		service.downloads--;
		if (service.downloads == 0) {
			service.stopSelf();
		}
	}

	private static Notification.Builder createBuilder(DownloadService service, DownloadTask task, int icon, String text) {
		return new Notification.Builder(service, CHANNEL).setSmallIcon(icon).setContentTitle(task.fileName)
				.setContentText(text);
	}

	private static void notify(DownloadService service, DownloadTask task, Notification.Builder builder) {
		task.notification = builder.build();
		// The id is the file path's hash, so each later notification for the same file replaces
		// the earlier one in place.
		service.notificationManager.notify(task.filePath.hashCode(), task.notification);
	}
}
