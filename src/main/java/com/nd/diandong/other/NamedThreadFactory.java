/*
 * Names each thread it creates with a per-factory counter, giving "myThreadPool thread:0", then
 * ":1", and so on.
 */
package com.nd.diandong.other;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger counter = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		// The atomic counter keeps names distinct when several threads ask for workers at once.
		return new Thread(runnable, "myThreadPool thread:" + this.counter.getAndIncrement());
	}
}
