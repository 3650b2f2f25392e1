/*
 * Keeps one thread pool per string key, created on first use and removed on shutdown.
 */
package com.nd.diandong.other;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static int corePoolSize = 3;
	private static int maxPoolSize = 100;
	private static int keepAliveSeconds = 10000;
	private static HashMap<String, ThreadPoolExecutor> executors = new HashMap<String, ThreadPoolExecutor>();

	private static ThreadPoolExecutor getExecutor(String key) {
		ThreadPoolExecutor e = executors.get(key);
		if (e == null) {
			ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(10);
			NamedThreadFactory threadFactory = new NamedThreadFactory();
			// Each pool runs up to 3 threads before queuing, queues up to 10 tasks, and then grows
			// to 100 threads, after which execute throws RejectedExecutionException. Idle threads
			// above 3 end after 10000 seconds.
			e = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
					queue, threadFactory);
			executors.put(key, e);
		}
		return e;
	}

	public static void execute(String key, Runnable task) {
		getExecutor(key).execute(task);
	}

	public static void shutdownExecutor(String key) {
		// Shutting down an unknown key first creates a pool and then shuts it down.
		getExecutor(key).shutdown();
		executors.remove(key);
	}
}
