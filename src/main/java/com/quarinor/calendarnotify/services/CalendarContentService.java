/*
 * Job that runs when calendar content changes, clearing three caches and requesting an update.
 * scheduleJob registers a single job under id 11011, triggered by changes under the calendar
 * contract URI and two root URIs. A content-triggered job fires once, so onStartJob schedules it
 * again with forceReschedule true.
 */
package com.quarinor.calendarnotify.services;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import androidx.core.legacy.CalendarInstanceLoader;
import androidx.core.legacy.CalendarRepository;
import androidx.core.legacy.ContentCache;

import java.util.List;

@TargetApi(Build.VERSION_CODES.N)
public class CalendarContentService extends JobService {

    public static void scheduleJob(Context context, boolean forceReschedule) {
        JobScheduler js = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);
        if(js == null) {return;}

        // Without force, an already pending job 11011 is kept so its trigger registration isn't
        // reset.
        if(!forceReschedule) {
            List<JobInfo> scheduledList = js.getAllPendingJobs();
            for(JobInfo job : scheduledList) {
                if(job.getId() == 11011) {
                    return;
                }
            }
        }

        // Cancelling first replaces any existing job with the same id.
        js.cancel(11011);
        JobInfo.Builder builder = new JobInfo.Builder(11011, new ComponentName(context, CalendarContentService.class));


        Uri calendarRootUri = Uri.parse("content://com.android.calendar/");
        Uri googleUri = Uri.parse("content://com.google.android.calendar/");

        // Only the contract URI watches descendants; the two roots use flag 0 and match just those
        // URIs.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(calendarRootUri, 0));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(googleUri, 0));

        js.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CalendarRepository.getInstance().clearCache();
        CalendarInstanceLoader.getInstance().clearCache();
        ContentCache.getInstance().clearCache();
        UpdateService.requestUpdate(this);
        CalendarContentService.scheduleJob(this, true);
        // All work ran synchronously, so nothing is left to finish.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
