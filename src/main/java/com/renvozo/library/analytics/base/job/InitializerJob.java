/*
 * Runs an initializer and then an optional follow-up task, on whichever thread executes it, such
 * as one posted to a JobScheduler.
 */
package com.renvozo.library.analytics.base.job;

/** Runs an initializer, then the follow-up task. */
public class InitializerJob implements Runnable {
    private final Initializer initializer;
    private final Runnable task;

    public InitializerJob(Initializer initializer, Runnable task) {
        this.initializer = initializer;
        this.task = task;
    }

    @Override
    public void run() {
        initializer.startInitialization();
        // A null task means the job only initializes.
        if (task != null) {
            task.run();
        }
    }
}
