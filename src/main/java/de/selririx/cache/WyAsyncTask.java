/*
 * A reduced AsyncTask. Its constructor wraps doInBackground in a callable that lowers the thread
 * priority, runs the work, posts the result to the shared InternalHandler and returns it. execute
 * uses the per-task default executor, serial unless setDefaultExecutor changes it.
 * executeOnExecutor runs onPreExecute on the caller's thread, stores the params and submits the
 * single FutureTask. Because a FutureTask runs its callable at most once, a second execute does
 * not run doInBackground again.
 */
package de.selririx.cache;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import de.selririx.utils.ThreadPoolUtil;

/**
 * AsyncTask with a settable default executor: doInBackground runs on the executor, progress and the
 * result are posted to the main thread through InternalHandler.
 */
public abstract class WyAsyncTask<Params, Progress, Result> {

	public static final Executor THREAD_POOL_EXECUTOR = ThreadPoolUtil.getThreadPoolExecutor();
	/**
	 * Shared by every task whose default executor is left unchanged.
	 */
	private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
	private static final InternalHandler handler = new InternalHandler();

	/**
	 * Set before execute to use another executor, such as THREAD_POOL_EXECUTOR, without calling
	 * executeOnExecutor.
	 */
	private Executor defaultExecutor = SERIAL_EXECUTOR;
	private final TaskCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	public WyAsyncTask() {
		worker = new TaskCallable<Params, Result>() {
			@Override
			public Result call() throws Exception {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Result result = doInBackground(params);
				// Message code 1 marks a result; publishProgress uses 2 for progress.
				handler.obtainMessage(1, new AsyncTaskResult<Result>(WyAsyncTask.this, result)).sendToTarget();
				return result;
			}
		};
		future = new FutureTask<Result>(worker);
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	void finish(Result result) {
		onPostExecute(result);
	}

	public void setDefaultExecutor(Executor executor) {
		defaultExecutor = executor;
	}

	public final WyAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(defaultExecutor, params);
	}

	/** Call on the main thread. */
	public final WyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
		onPreExecute();
		// Stored before submission so the worker thread sees the params when call runs.
		worker.params = params;
		executor.execute(future);
		return this;
	}

	protected final void publishProgress(Progress... values) {
		// Progress is posted to the handler rather than delivered on the calling thread.
		handler.obtainMessage(2, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
	}
}
