package com.pridefen.ads.core;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pridefen.ads.utils.ServiceConfig;
import com.pridefen.ads.utils.ThreadPoolProxy;
import com.pridefen.ads.utils.YeLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AdGuardService extends JobService {

    private static boolean initialized = false;
    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        YeLog.debug("AdGuardService", "onStartCommand: ");
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Schedule this service as a job so onStartJob runs within the deadline
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Fixed job id 1. Scheduling again replaces any pending job with this id
                        // instead of adding another.
                        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(AdGuardService.this, AdGuardService.class));
                        // 10 * 1000 ms = 10 s. The job runs by then at the latest, whatever its
                        // other constraints.
                        builder.setOverrideDeadline(10 * 1000);
                        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                        if (jobScheduler != null) {
                            jobScheduler.schedule(builder.build());
                        }

                    } catch (Throwable e) {
                        YeLog.debug("AdGuardService", "scheduleJob failed");
                    }
                }

            }
        });
        if(ServiceConfig.isStickyEnabled()){
            return START_STICKY;
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        YeLog.debug("AdGuardService", "onStartJob: ");
        ThreadPoolProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initPromoteOnce(AdGuardService.this);
                jobFinished(params, false);
            }
        });
        // True keeps the job running while init runs on the pool thread; jobFinished ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * Synchronized on the class so concurrent jobs run initForPromote at most once per process.
     * The flag is set only after the call returns, so if it throws, the next job tries again.
     */
    private static synchronized void initPromoteOnce(Context context) {
        if(!initialized){
            YeLog.debug("AdGuardService", "initCTService::really");
            CTService.initForPromote(context.getApplicationContext());
            initialized = true;
        }
    }

}
