/*
 * A job that starts IStepLocalService when it runs and then finishes at once.
 */
package com.zalmefen.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class StepCounterJobServiceA extends JobService {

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
        // Passing true to jobFinished asks the scheduler to reschedule this job under its backoff
        // policy. The later false return marks this run as already complete.
        jobFinished(params, true);
        return false;
    }


    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        return false; //非重复执行Job
    }
}
