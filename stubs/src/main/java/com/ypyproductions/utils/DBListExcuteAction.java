// Stand-in for the ypyproductions action queue: runs queued actions one after another on a single
// background thread.
package com.ypyproductions.utils;

import com.ypyproductions.task.IDBCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs queued callbacks one at a time on a single daemon thread behind a synchronized singleton.
 */
public class DBListExcuteAction {

    private static DBListExcuteAction instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DBListExcuteAction");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized DBListExcuteAction getInstance() {
        if (instance == null)
            instance = new DBListExcuteAction();
        return instance;
    }

    public void queueAction(final IDBCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onAction();
            }
        });
    }
}
