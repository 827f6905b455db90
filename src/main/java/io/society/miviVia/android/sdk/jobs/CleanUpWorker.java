/*
 * Background WorkManager job that asks the runtime for a garbage collection with System.gc() and
 * then reports success. When the logging level is above 0 it logs before and after the request.
 */
package io.society.miviVia.android.sdk.jobs;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger2;

/**
 * Worker used to clean up the memory.
 */
public final class CleanUpWorker extends Worker {

    public CleanUpWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public Result doWork() {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "Starting GC Mem:Not Set");
        }
        // This is only a request, and the runtime may skip or delay the collection.
        System.gc();
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "GC Done Mem:Not Set");
        }

        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "GC Cleared Not Set");
        }
        return new Result.Success();
    }
}
