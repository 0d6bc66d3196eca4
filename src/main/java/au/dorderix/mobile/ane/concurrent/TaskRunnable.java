package au.dorderix.mobile.ane.concurrent;

import android.os.Process;

/**
 * Base class for background work on the shared pool, with results and progress delivered on the
 * main thread.
 */
public abstract class TaskRunnable implements Runnable
{
    protected static final int STATE_TASK_PROGRESS = 1;
    protected static final int STATE_TASK_COMPLETE = 2;
    protected static final int STATE_TASK_INTERRUPTED = 3;

    private final TaskManager _manager = TaskManager.getInstance();
    private Thread _thread;
    private boolean _cancelled;
    private Object[] _params;
    private Object _result;

    protected final Object getResult()
    {
        return _result;
    }

    @Override
    public final void run()
    {
        // The worker thread is recorded under the manager's lock, the same lock cancel and
        // isCancelled use, so they see a consistent value. A task cancelled while it was queued
        // records none, so it runs as cancelled.
        synchronized (_manager)
        {
            if (!_cancelled) _thread = Thread.currentThread();
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        _result = doInBackground(_params);

        // Parameters are dropped once used so they are not held for the life of the task.
        _params = null;

        // Exactly one of interrupted or complete is posted per run, chosen after doInBackground
        // returns.
        if(isCancelled()) {

            _manager.handleState(STATE_TASK_INTERRUPTED, this);

        }else{

            _manager.handleState(STATE_TASK_COMPLETE, this);
        }
    }

    protected abstract Object doInBackground(Object... params);
    protected abstract void onProgressUpdate(Object... values);
    protected abstract void onPostExecute(Object result);
    protected void onTaskInterrupted() {}
    protected abstract void onExecutionRejected();

    protected final void publishProgress(Object... values)
    {
        _manager.handleState(STATE_TASK_PROGRESS, this, values);
    }

    /**
     * Clears any thread left from an earlier run before queueing, so the task reads as cancelled
     * until a worker picks it up.
     */
    public final void execute(Object... params)
    {
        _thread = null;
        _cancelled = false;
        _params = params;
        _manager.execute(this);
    }

    /**
     * Reports cancelled whenever no thread is recorded: before the task starts, and after cancel
     * has cleared it.
     */
    public final boolean isCancelled()
    {
        boolean cancelled = true;
        synchronized (_manager)
        {
            if(_thread != null)
            {
                cancelled = _thread.isInterrupted();
            }
        }

        return cancelled;
    }

    /**
     * Progress and results that the task posted before this call are dropped too.
     */
    public final void cancel()
    {
        synchronized (_manager)
        {
            _cancelled = true;
            if(_thread != null)
            {
                // The reference is cleared after interrupting, so later isCancelled calls return
                // true even once the thread's interrupt flag is reset.
                _thread.interrupt();
                _thread = null;
            }
        }
    }

    final boolean wasCancelled()
    {
        synchronized (_manager)
        {
            return _cancelled;
        }
    }
}
