package au.dorderix.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one delayed task on the main thread; scheduling again replaces any pending task.
 */
public class RunnableTimeout
{
	/**
	 * Shared by all instances, so every task runs on the main looper.
	 */
	private static Handler _handler = new Handler(Looper.getMainLooper());
	private Runnable _task;

	public RunnableTimeout()
	{

	}

	public void schedule(final Runnable task, long inMilliseconds)
	{
		stop();
		// The task is forgotten once it has run, so a later reset does not run it again.
		_task = new Runnable()
		{
			public void run()
			{
				_task = null;
				task.run();
			}
		};
		_handler.postDelayed(_task, inMilliseconds);
	}

	/**
	 * If task was not triggered yet, resets trigger time
	 * @param inMilliseconds
	 */
	public void reset(long inMilliseconds)
	{
		if(_task == null)
		{
			return;
		}
		// Removing first keeps the task from being queued twice.
		_handler.removeCallbacks(_task);
		_handler.postDelayed(_task, inMilliseconds);
	}
	
	public void stop()
	{
		if (_task == null)
		{
			return;
		}
		_handler.removeCallbacks(_task);
		_task = null;
	}
}
