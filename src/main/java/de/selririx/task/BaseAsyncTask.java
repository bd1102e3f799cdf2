package de.selririx.task;

import android.os.AsyncTask;

/**
 * AsyncTask whose start runs tasks in parallel on the shared pool instead of one by one.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public final AsyncTask<Params, Progress, Result> start(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
