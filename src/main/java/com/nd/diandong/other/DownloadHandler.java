/*
 * Routes download messages to the service on the handler's thread. Code 1 updates a task and code
 * 2 finishes it, with the task carried in the message object.
 */
package com.nd.diandong.other;

import android.os.Handler;
import android.os.Message;

import com.nd.diandong.DownloadService;

public class DownloadHandler extends Handler {
	final DownloadService downloadService;

	public DownloadHandler(DownloadService downloadService) {
		super();
		this.downloadService = downloadService;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages with no task object, or with any other code, fall through to the default
		// Handler behaviour.
		if (msg.obj == null) {
			super.handleMessage(msg);
		} else {
			switch (msg.what) {
			case 1:
				DownloadService.updateTask(this.downloadService, (DownloadTask)msg.obj);
				break;
			case 2:
				DownloadService.finishTask(this.downloadService, (DownloadTask)msg.obj);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

}
