/*
 * Contract for handing a Runnable to an executor to run later.
 */
package com.renvozo.library.analytics.base.job;

public interface JobScheduler {
    void post(Runnable job);
}
