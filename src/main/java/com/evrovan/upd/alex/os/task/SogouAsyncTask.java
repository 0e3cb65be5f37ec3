package com.evrovan.upd.alex.os.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background task: doInBackground runs on a worker thread, onPostExecute then on the main
 * thread with its result.
 */
public abstract class SogouAsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final SogouAsyncTask<Params, Progress, Result> execute(final Params... params) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
