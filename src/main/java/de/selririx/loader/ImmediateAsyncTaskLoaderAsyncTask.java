package de.selririx.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads in the background every time it is started.
 */
public abstract class ImmediateAsyncTaskLoaderAsyncTask extends AsyncTaskLoader<Object> {

	public ImmediateAsyncTaskLoaderAsyncTask(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}
}
