/*
 * Runs doInBackground on a new thread for each execute call and posts onPreExecute and
 * onPostExecute through a Handler made with the task, so those callbacks run on the constructing
 * thread's looper. Other threads can block in get until the result is stored, and mGetWaiter
 * guards the finished flag and the result.
 */
package us.zoom.androidlib.widget;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ZMAsyncTask<Param, Progress, Result> {
	private Handler mHandler = new Handler();;
	private boolean mIsFinished = false;
	private Result mResult = null;
	private AsyncTask.Status mStatus = AsyncTask.Status.PENDING;
	private boolean mCanceled = false;
	private Object mGetWaiter = new Object();

	abstract protected Result doInBackground(Param... params);

	public void execute(final Param... params) {
		// A call while a run is in progress is ignored; a finished task can be executed again,
		// which resets the stored result.
		if (mStatus != AsyncTask.Status.RUNNING) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					// onPreExecute is only posted, not awaited, so doInBackground can start before
					// it runs.
					_onPreExecute();
					_onPostExecute(doInBackground(params));
				}
			};

			synchronized (mGetWaiter) {
				mIsFinished = false;
				mResult = null;
			}
			mStatus = AsyncTask.Status.RUNNING;
			thread.start();
		}
	}

	public Result get(long timeout, TimeUnit unit) throws TimeoutException {
		final long ms = unit.toMillis(timeout);
		synchronized (mGetWaiter) {
			if (mIsFinished) {
				return mResult;
			}

			try {
				// An interrupt is swallowed and falls through to the finished check. A timeout
				// that converts to 0 ms makes wait block until notified.
				mGetWaiter.wait(ms);
			} catch (InterruptedException ex) {
			}

			if (!mIsFinished) {
				throw new TimeoutException();
			}

			return mResult;
		}
	}

	protected void onCancelled() {

	}

	protected void onProgressUpdate(Progress... values) {

	}

	/**
	 * onProgressUpdate runs directly on the calling thread, normally the background thread, and
	 * onCancelled follows once cancel has set the flag.
	 */
	protected final void publishProgress(final Progress... values) {
		onProgressUpdate(values);

		if (mCanceled) {
			onCancelled();
		}
	}

	protected void onPreExecute() {

	}

	protected void onPostExecute(Result result) {

	}

	private void _onPreExecute() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onPreExecute();
			}
		});
	}

	private void _onPostExecute(final Result result) {
		mResult = result;
		mStatus = AsyncTask.Status.FINISHED;
		mIsFinished = true;

		synchronized (mGetWaiter) {
			mGetWaiter.notifyAll();
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onPostExecute(result);
			}
		});
	}

	public AsyncTask.Status getStatus() {
		return mStatus;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		mCanceled = true;
	}

	public boolean isCancelled() {
		return mCanceled;
	}

}
