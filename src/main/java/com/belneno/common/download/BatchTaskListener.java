/*
 * Turns the callbacks for one file into progress and completion reports for a whole batch.
 * DownloadTool creates one instance per file and gives each the same one-element arrays, so the
 * counters, byte totals and throttle state are shared by every file of a batch and changed in
 * place. Progress is shifted by the bytes of files already finished. Failures and completions
 * raise the shared counters, and the batch-level result fires once completions plus failures reach
 * the task count.
 */
package com.belneno.common.download;

/**
 * 用于跟踪和报告批量下载进度的监听器
 */
public class BatchTaskListener implements DownloadTool.ProgressListener {
    public final DownloadTool.BatchDownloadListener listener;
    /**
     * The one-element arrays act as shared mutable cells. Every listener of a batch and the batch
     * worker thread hold the same array, so a write to index 0 is seen by all of them.
     */
    public final boolean[] hasError;
    /**
     * Bytes of batch files whose onComplete had run before this file started. It is added to this
     * file's own byte count to place the file within the batch total.
     */
    public final long taskStartOffset;
    public final long[] totalBytes;
    public final long[] lastProgressValue;
    public final long[] lastProgressTime;
    public final int[] failedTasks;
    public final DownloadTaskInfo task;
    public final int[] completedTasks;
    public final long[] downloadedBytes;
    /**
     * Size probed for this file before its download, or 0 if the server gave no length. It is
     * added to downloadedBytes when the file completes.
     */
    public final long currentTaskSize;
    /**
     * Counts every task in the batch, including files skipped because they already existed. Those
     * files were already counted in completedTasks before any download began.
     */
    public final int totalTasks;
    public final String finalBatchId;

    public BatchTaskListener(DownloadTool.BatchDownloadListener listener, boolean[] hasError,
                            long taskStartOffset, long[] totalBytes, long[] lastProgressValue,
                            long[] lastProgressTime, int[] failedTasks, DownloadTaskInfo task,
                            int[] completedTasks, long[] downloadedBytes, long currentTaskSize,
                            int totalTasks, String batchId) {
        this.listener = listener;
        this.hasError = hasError;
        this.taskStartOffset = taskStartOffset;
        this.totalBytes = totalBytes;
        this.lastProgressValue = lastProgressValue;
        this.lastProgressTime = lastProgressTime;
        this.failedTasks = failedTasks;
        this.task = task;
        this.completedTasks = completedTasks;
        this.downloadedBytes = downloadedBytes;
        this.currentTaskSize = currentTaskSize;
        this.totalTasks = totalTasks;
        this.finalBatchId = batchId;
    }

    @Override
    public void onProgress(long total, long current) {
        if (listener != null && !hasError[0]) {
            // The total passed in is ignored and the batch total in totalBytes is used. For
            // example, an offset of 3000 plus a current value of 500 reports 3500 of the batch.
            long overallCurrentProgress = taskStartOffset + current;
            long currentTime = System.currentTimeMillis();
            
            // 只在进度变化足够大或时间间隔足够长时回调
            if (currentTime - lastProgressTime[0] >= DownloadTool.PROGRESS_INTERVAL_MS && 
                (float)overallCurrentProgress / totalBytes[0] - 
                (float)lastProgressValue[0] / totalBytes[0] >= DownloadTool.PROGRESS_MIN_STEP || 
                overallCurrentProgress == totalBytes[0]) {
                listener.onProgress(totalBytes[0], overallCurrentProgress);
                lastProgressTime[0] = currentTime;
                lastProgressValue[0] = overallCurrentProgress;
            }
        }
    }

    @Override
    public void onFailure(String causeInfo) {
        // hasError is never reset, so one failed file stops all later batch progress.
        failedTasks[0]++;
        hasError[0] = true;
        if (listener != null) {
            listener.onTaskFailure(task.getFileName(), causeInfo);
        }
    }

    @Override
    public void onComplete(String fileName) {
        int completed = ++completedTasks[0];
        downloadedBytes[0] += currentTaskSize;
        
        if (listener != null) {
            // 检查是否是批次中的最后一个任务，或者所有任务是否已完成
            if (completed + failedTasks[0] >= totalTasks) {
                // 批量下载完成，移除取消标记
                DownloadTool.getCancelledBatches().remove(finalBatchId);
                
                // 检查是否有失败的任务
                if (failedTasks[0] > 0) {
                    listener.onFailure("部分文件下载失败，共失败 " + failedTasks[0] + " 个");
                } else {
                    listener.onBatchComplete();
                }
            }
        }
    }
}
