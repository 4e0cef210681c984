package io.fabric.sdk.android.services.concurrency;

/**
 * Stand-in for Fabric's AsyncTask, which no registry here serves: Fabric's class runs tasks the
 * way Android's does, so this is Android's AsyncTask under Fabric's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
