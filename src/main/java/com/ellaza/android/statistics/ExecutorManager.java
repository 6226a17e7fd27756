/*
 * Runs background work on a shared thread pool and retries tasks the pool rejects. The rejection
 * handler parks those tasks in taskQueue, and a one-thread scheduler hands one parked task back to
 * the pool each second. The eagerly created singleton builds both the pool and the scheduler in
 * its private constructor.
 */
package com.ellaza.android.statistics;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程池管理
 */
public final class ExecutorManager {
	public ThreadPoolExecutor executor;
	public String name = "ThreadPoolManager";
	/**
	 * 线程池执行拒绝
	 */
	public final RejectedExecutionHandler rejectionHandler;
	private static ExecutorManager instance = new ExecutorManager();
	private final ScheduledExecutorService scheduler;
	private final Queue<Runnable> taskQueue;
	private final Runnable scheduledTask;

	public static ExecutorManager getInstance() {
		return instance;
	}

	private ExecutorManager() {
		taskQueue = new ConcurrentLinkedQueue<Runnable>();
		rejectionHandler = new RejectedExecutionHandler() {

			@Override
			public void rejectedExecution(Runnable runnable,
					ThreadPoolExecutor executor) {
				taskQueue.offer(runnable);
			}
		};
		// 每秒把一个被拒绝的任务重新交给线程池
		scheduledTask = new Runnable() {

			@Override
			public void run() {
				if (!taskQueue.isEmpty()) {
					// If the pool is still full, execute passes the task to rejectionHandler
					// again, which appends it to the tail of taskQueue.
					executor.execute(taskQueue.poll());
				}
			}
		};
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleAtFixedRate(scheduledTask, 0, 1000,
				TimeUnit.MILLISECONDS);
		// Three core threads, up to eight in all, idle extras kept 5000 seconds, and a 500-slot
		// queue: tasks beyond three running ones queue first, then extra threads start, so 3 + 500
		// + 5 = 508 tasks fit before rejection.
		executor = new ThreadPoolExecutor(3, 8, 5000, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(500), rejectionHandler);
		 Executors.newScheduledThreadPool(5);
	}

}
