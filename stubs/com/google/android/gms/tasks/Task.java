// Stand-in for Google Play services (its client libraries need the Play services app on a device):
// a task that is already done, with a result or an exception; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult>
{
	private final TResult result;
	private final Exception exception;
	private final Handler main = new Handler(Looper.getMainLooper());

	private Task(TResult result, Exception exception)
	{
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> forResult(T result)
	{
		return new Task<T>(result, null);
	}

	public static <T> Task<T> forException(Exception exception)
	{
		return new Task<T>(null, exception);
	}

	/**
	 * Activity ignored; Play services drops the listener when it stops.
	 */
	public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener)
	{
		if (exception == null) main.post(() -> listener.onSuccess(result));
		return this;
	}

	public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener)
	{
		if (exception != null) main.post(() -> listener.onFailure(exception));
		return this;
	}
}
