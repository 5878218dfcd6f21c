/*
 * Lazily created singleton that wraps one cached thread pool, so tasks from anywhere in the app
 * share its threads.
 */
package com.sybeto.charactercamera.threadutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的线程池
 */
public class ThreadPoolUtil {

	private static ThreadPoolUtil instance;
	private ExecutorService pool = Executors.newCachedThreadPool();

	private ThreadPoolUtil() {
	}

	/**
	 * synchronized so two first callers cannot create two instances, each with its own pool.
	 */
	public static synchronized ThreadPoolUtil getInstance() {
		if (instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
