package com.nd.diandong.other;

import android.os.Handler;

/**
 * tracks one download: reports its progress every second and its end to the service's handler
 */
public class DownloadProgress {
	/**
	 * Written by the download thread and read by the poll thread.
	 */
	volatile boolean finished;
	private final Handler handler;
	private final DownloadTask task;

	public DownloadProgress(Handler handler, DownloadTask task) {
		super();
		this.handler = handler;
		this.task = task;
	}

	public void start() {
		new ProgressPollThread(this).start();
	}

	void update(int what) {
		this.handler.obtainMessage(what, this.task).sendToTarget();
	}

	public void finish() {
		this.finished = true;
		// finished is set first so the poll thread stops. A tick already queued is ignored by
		// updateTask, since the state is no longer DOWNLOADING.
		update(2);
	}
}
