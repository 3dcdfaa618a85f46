/*
 * Process-wide singleton that runs Runnables on a fixed pool sized at twice the CPU count; for
 * example, 4 cores give 8 threads, and further tasks wait in an unbounded queue.
 */
package cn.com.lanrator.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static final TaskExecutor INSTANCE = new TaskExecutor();

	private ExecutorService executor;

	private TaskExecutor() {
		executor = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 2);
	}

	public static TaskExecutor getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

}
