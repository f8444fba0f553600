package com.renvozo.library.analytics.sdk.job;

import com.renvozo.library.analytics.base.job.JobScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread that runs analytics jobs in the order they are posted. */
public final class JobEngine {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MtAnalytics-job");
        thread.setDaemon(true);
        return thread;
    });
    private static final JobScheduler scheduler = executor::execute;

    private JobEngine() {
    }

    public static JobScheduler scheduler() {
        return scheduler;
    }
}
