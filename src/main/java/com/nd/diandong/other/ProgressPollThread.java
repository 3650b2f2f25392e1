/*
 * Calls update(1) on a tracker once a second until its finished flag is set. An interrupt is
 * logged and polling continues.
 */
package com.nd.diandong.other;

class ProgressPollThread extends Thread {
	final DownloadProgress tracker;

	ProgressPollThread(DownloadProgress tracker) {
		super();
		this.tracker = tracker;
	}

	@Override
	public void run() {
		super.run();
		while (!this.tracker.finished) {
			try {
				this.tracker.update(1);
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
