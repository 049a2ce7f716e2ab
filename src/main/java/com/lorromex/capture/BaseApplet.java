package com.lorromex.capture;

import com.lorromex.WorkerAware;
import com.lorromex.common.AppletParams;
import com.lorromex.common.Log;
import com.lorromex.common.Worker;

import java.applet.Applet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An applet hosted by the editor: it reads its parameters through the stub, runs its jobs one after
 * another on a thread of its own and calls the host back through the Worker.
 */
public abstract class BaseApplet extends Applet implements WorkerAware {

    protected AppletParams m_paramHelper;
    protected Worker m_jsCallBack;
    protected TaskExecutor m_taskExecutor;

    public void setWorker(Worker worker) {
        m_jsCallBack = worker;
    }

    @Override
    public void init() {
        m_paramHelper = new AppletParams(this);
        m_taskExecutor = new TaskExecutor(getAppletName());
        readParameters();
    }

    @Override
    public void start() {
        if (shouldAutoStart())
            autoStart();
        handleDoExportParam();
    }

    protected abstract String getAppletName();

    protected abstract void readParameters();

    protected boolean shouldAutoStart() {
        return true;
    }

    /** Starts the job the parameters ask for. */
    protected void autoStart() {
    }

    protected void handleDoExportParam() {
    }

    protected void callback(String name, String... args) {
        if (m_jsCallBack != null)
            m_jsCallBack.call(name, args);
    }

    @Override
    public synchronized void destroy() {
        if (m_taskExecutor != null)
            m_taskExecutor.shutdown();
        super.destroy();
    }

    /** Runs the queued tasks in order on one thread. */
    public static class TaskExecutor {
        private final ExecutorService queue;

        TaskExecutor(String name) {
            queue = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, name + " tasks");
                t.setDaemon(true);
                return t;
            });
        }

        public void add(Runnable task) {
            queue.execute(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.error("Task failed.", e);
                }
            });
        }

        /** Drops the tasks not yet started and interrupts the running one. */
        public void shutdown() {
            queue.shutdownNow();
        }
    }
}
