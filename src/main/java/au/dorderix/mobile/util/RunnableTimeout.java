package au.dorderix.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class RunnableTimeout
{
	private static Handler _handler = new Handler(Looper.getMainLooper());
	private Runnable _task;

	public RunnableTimeout()
	{

	}

	public void schedule(Runnable task, long inMilliseconds)
	{
		stop();
		_task = task;
		_handler.postDelayed(task, inMilliseconds);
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
