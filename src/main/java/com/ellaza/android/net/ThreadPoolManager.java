/*
 * Runs background tasks on one shared pool and keeps overflow tasks instead of dropping them. A
 * task goes to a pool with 3 core threads, 8 maximum and a 500-slot queue. When both the pool and
 * the queue are full, the reject handler parks it in pendingTasks. A one-thread scheduler starts
 * pollTask at once and then runs it every second, handing at most one parked task back to the
 * pool. addTask replaces the pool if it has been shut down.
 */
package com.ellaza.android.net;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public final class ThreadPoolManager {

	private static ThreadPoolManager instance = new ThreadPoolManager();

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	/** 统一管理队列.如果超出线程池最大限度,则存到此列表 */
	public final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
	/** 线程池处理程序 */
	private final RejectedExecutionHandler rejectHandler;
	/** 任务队列调度任务,1秒执行一次队列中的等待任务 */
	private final Runnable pollTask;
	/** 线程池 */
	public ThreadPoolExecutor executor;
	private final ScheduledExecutorService scheduler;
	private ScheduledFuture<?> pollFuture;
	/** 周期性执行线程池 */
	public ScheduledExecutorService scheduledExecutor;

	private ThreadPoolManager() {
		tag = "ThreadPoolManager";
		rejectHandler = new RejectedExecutionHandler() {
			// 线程池已满后,等待线程加入统一管理队列,由调度任务每秒取出执行.
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				// Overflow tasks wait here without bound; the concurrent queue is safe to offer on
				// caller threads while pollTask polls it on the scheduler thread.
				pendingTasks.offer(r);
			}
		};

		pollTask = new Runnable() {
			@Override
			public void run() {
				// Only this single scheduler thread polls the queue, so poll returns a task after
				// the emptiness check. If the pool is still full, the task is rejected again and
				// goes to the queue's tail.
				if (!pendingTasks.isEmpty()) {
					executor.execute(pendingTasks.poll());
				}
			}
		};
		scheduler = Executors.newScheduledThreadPool(1);
		// The first run starts immediately, before executor is assigned below; it reads executor
		// only when a task is pending.
		pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, 1000, TimeUnit.MILLISECONDS);

		// core线程数 (同时执行的线程数) 最大线程数 (队列已满时,继续添加,则启动非核心线程直到到最大线程数) 非核心线程等待新任务时长 队列(线程池已经满时,等待队列等待) 线程池已满处理器
		executor = new ThreadPoolExecutor(3, 8, 5000, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500), rejectHandler);
		// 5个线程
		scheduledExecutor = Executors.newScheduledThreadPool(5);
	}

	/**
	 * 预启动，参考 public boolean prestartCoreThread() public int prestartAllCoreThreads()
	 */
	private void prestartCoreThreads() {
		if (executor.isShutdown()) {
			if (!executor.prestartCoreThread()) {
				int startedCoreThreads = executor.prestartAllCoreThreads();
				if (NetLog.isEnabled()) {
					NetLog.logError(tag, "prepare startThread=" + startedCoreThreads);
				}
			}
		}
	}

	private String tag;

	public final void addTask(Runnable pRunnable) {
		if (NetLog.isEnabled()) { NetLog.logError(tag, "addExecuteTask=" + pRunnable); }
		try {
			recreateExecutor();
			// A full pool does not throw here, because the reject handler queues the task.
			executor.execute(pRunnable);
		} catch (Exception e1) {
			if (NetLog.isEnabled()) { NetLog.logErrorWithThrowable(tag, "addExecuteTask--err:", e1); }
		}
	}

	private void recreateExecutor() {
		// The replacement uses the same sizes and reject handler. pollTask picks it up because it
		// reads the field on each run.
		if (executor.isShutdown()) {
			executor = new ThreadPoolExecutor(3, 8, 5000, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500), rejectHandler);
			prestartCoreThreads();
		}
	}

}
