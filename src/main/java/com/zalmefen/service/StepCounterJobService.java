/*
 * A job that starts IStepLocalService each time it runs. On Android 7.0 and later it schedules
 * itself again with job id 188, so the runs form a chain rather than a periodic job. Each run
 * finishes at once and asks for no retry.
 */
package com.zalmefen.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class StepCounterJobService extends JobService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        /**
         * onStartCommand 返回 service 被终止且调用了onStartCommand重启进程后的状态
         */
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Intent i = new Intent(this, IStepLocalService.class);
            startService(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below API 24 no follow-up job is scheduled here, so the chain ends after this run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleJob();
        }
        // Passing false to jobFinished asks for no retry. Returning false marks the work as done,
        // so the next run comes only from scheduleJob.
        jobFinished(params, false);
        return false;
    }


    /**
     * 7.0以上执行Job
     */
    private void scheduleJob() {
        JobScheduler js = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling again with id 188 replaces any pending job with that id, so at most one
        // follow-up is queued.
        JobInfo.Builder builder = new JobInfo.Builder(188, new ComponentName(getPackageName(), StepCounterJobService.class.getName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The next run waits at least 60000 ms, and NETWORK_TYPE_ANY also holds it until some
            // network is connected.
            builder.setMinimumLatency(60000L).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if (js != null) js.schedule(builder.build());

    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        return false; //非重复执行Job
    }
}
