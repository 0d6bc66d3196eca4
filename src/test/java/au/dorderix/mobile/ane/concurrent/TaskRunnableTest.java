/*
 * Checks a task that is cancelled while it waits for a pool worker. It must still reach
 * doInBackground, see itself cancelled there, and then get onTaskInterrupted instead of
 * onPostExecute. Waiting records those three facts. All six tasks block on one latch, so the first
 * five hold the workers until the sixth has been cancelled.
 */
package au.dorderix.mobile.ane.concurrent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest
{
	/** Waits for the latch, then tells what it saw and heard. */
	private static class Waiting extends TaskRunnable
	{
		private final CountDownLatch release;
		private boolean cancelledAtStart, posted, interrupted;

		Waiting(CountDownLatch release)
		{
			this.release = release;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			cancelledAtStart = isCancelled();
			// Interruption and timeout both just end the wait; the 5 s bound keeps a stuck pool
			// from hanging the run.
			try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			return null;
		}

		@Override protected void onProgressUpdate(Object... values) { }
		@Override protected void onPostExecute(Object result) { posted = true; }
		@Override protected void onTaskInterrupted() { interrupted = true; }
		@Override protected void onExecutionRejected() { }
	}

	@Test
	public void aTaskCancelledWhileQueuedRunsAsCancelledAndPostsNoResult() throws Exception
	{
		CountDownLatch release = new CountDownLatch(1);
		Waiting[] busy = new Waiting[5];
		for (int i = 0; i < busy.length; i++)
		{
			busy[i] = new Waiting(release);
			busy[i].execute();
		}
		// every worker of the pool is taken, so this one waits in the queue
		Waiting queued = new Waiting(release);
		queued.execute();
		queued.cancel();
		release.countDown();
		// The callbacks are awaited through the main looper, which this loop idles by hand every
		// 10 ms for up to 5 s. It stops once the queued task's interruption and the last busy
		// task's result have both arrived.
		for (long end = System.currentTimeMillis() + 5000; !(queued.interrupted && busy[4].posted) && System.currentTimeMillis() < end; Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(queued.cancelledAtStart);
		assertFalse(queued.posted);
		assertTrue(queued.interrupted);
		assertFalse(busy[4].cancelledAtStart);
		assertTrue(busy[4].posted);
	}
}
