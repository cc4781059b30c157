/*
 * executeOnExecutor with THREAD_POOL_EXECUTOR avoids the serial default of execute, so the tasks
 * started here can overlap.
 */
package com.norneno.tiny.task;

import android.os.AsyncTask;

public class CommonUtils {

	/** 在线程池中并行执行 */
	@SafeVarargs
	public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
