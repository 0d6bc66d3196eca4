/*
 * Runs TaskRunnable work on one shared pool of five threads and carries each task's progress,
 * completion and interruption back to the main thread. TaskRunnable.execute hands the task to
 * execute, a pool thread calls its run, and run and publishProgress call handleState, which posts
 * a Message to a Handler bound to the main Looper. On the main thread, progress and results are
 * delivered only while the task's cancel flag is clear, but interruption is delivered in every
 * case. The single instance is also the lock that TaskRunnable synchronises its thread and cancel
 * state on.
 */
package au.dorderix.mobile.ane.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class TaskManager
{
    /**
     * Built once when the class loads; at most five tasks run at a time and further tasks wait in
     * the executor's queue.
     */
    private static final TaskManager _instance = new TaskManager(5);

    protected static TaskManager getInstance()
    {
        return _instance;
    }

    private ExecutorService _executor;
    /**
     * Bound to the main Looper, so every callback below runs on the main thread, whichever worker
     * posted the message.
     */
    private Handler _handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case TaskRunnable.STATE_TASK_PROGRESS:
                {
                    // handleState wraps only progress posts in a ProgressObject, so this cast
                    // matches what is sent for this state.
                    ProgressObject progress = (ProgressObject) msg.obj;

                    // Posts of a task that was cancelled meanwhile reach no one.
                    if (!progress.task.wasCancelled()) progress.task.onProgressUpdate(progress.values);

                    return;
                }
                case TaskRunnable.STATE_TASK_COMPLETE:
                {
                    TaskRunnable task = (TaskRunnable) msg.obj;

                    // wasCancelled is read at delivery time, so a cancel made after the worker
                    // posted but before this runs still drops the result.
                    if (!task.wasCancelled()) task.onPostExecute(task.getResult());

                    return;
                }
                case TaskRunnable.STATE_TASK_INTERRUPTED:
                {
                    TaskRunnable task = (TaskRunnable) msg.obj;

                    // Not checked against the cancel flag, because this state is itself the
                    // cancelled path that TaskRunnable.run reports.
                    task.onTaskInterrupted();

                    break;
                }
            }
            // Reached only by the interrupted case and by any other message code; the progress and
            // complete cases return before it.
            super.handleMessage(msg);
        }
    };

    private TaskManager(int threads)
    {
        _executor = Executors.newFixedThreadPool(threads);
    }

    protected void execute(TaskRunnable task)
    {
        try
        {
            _executor.execute(task);
        }
        catch (RejectedExecutionException rejected)
        {
            // Runs on the thread that called execute, not through the main-thread handler.
            task.onExecutionRejected();
        }
    }

    protected void handleState(int state, TaskRunnable task, Object... params)
    {
        // Complete and interrupted messages carry the task itself, and progress carries a holder
        // with both the task and the posted values.
        if (state != TaskRunnable.STATE_TASK_PROGRESS)
            _handler.obtainMessage(state, task).sendToTarget();
        else
            _handler.obtainMessage(state, new ProgressObject(task, params)).sendToTarget();
    }

    /**
     * Pairs a task with one batch of progress values so that a single Message can carry both.
     */
    private class ProgressObject
    {
        private TaskRunnable task;
        private Object[] values;

        private ProgressObject(TaskRunnable task, Object... values)
        {
            this.task = task;
            this.values = values;
        }
    }
}
