/*
 * Gives recorders a once-per-second timer that reports elapsed seconds to the view and calls the
 * subclass's stopReleaseMediaRecorder once the duration is reached.
 */
package com.obvavo.sdk.android.alive.present;

import com.obvavo.sdk.android.alive.interfaces.MediaRecorderView;
import com.obvavo.sdk.android.base.async.AsyncPool;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class TimedRecorderPresent {
    public MediaRecorderView view;
    public int elapsed;
    public ScheduledExecutorService scheduler;

    public TimedRecorderPresent(MediaRecorderView recordView) {
        this.view = recordView;
    }

    public void stopTimer() {
        // A shut-down scheduler runs no further ticks; startTimer creates a new one next time.
        if (this.scheduler != null) this.scheduler.shutdown();
        this.elapsed = 0;
    }

    public void startTimer(final int durationSeconds) {
        this.elapsed = 0;
        if (this.scheduler == null || this.scheduler.isShutdown()) {
            this.scheduler = AsyncPool.newScheduleExecutor("MediaRecorderTask");
        }
        // The first tick runs at once, then one every 1000 ms on the scheduler thread.
        this.scheduler.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // ct is the value before the increment: with durationSeconds 3, ticks report 0, 1,
                // 2, 3 and the fourth, about three seconds in, stops the recording.
                int ct = elapsed++;
                if (view != null) view.recordTime(ct);
                if (ct >= durationSeconds) {
                    stopReleaseMediaRecorder();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public abstract void stopReleaseMediaRecorder();
}
