package com.nd.diandong.other;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger counter = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		String prefix = "myThreadPool thread:";
		String name = prefix + this.counter.getAndIncrement();
		return new Thread(runnable, name);
	}
}
