/*
 * Downloads files over URLConnection on background threads and reports progress, success and
 * failure to listeners on the Android main thread through a Handler. For a batch, a worker thread
 * first probes the size of each missing file to build a byte total. It then starts one download
 * thread per file, each wrapped in a BatchTaskListener that folds its callbacks into batch
 * progress. Cancellation is a flag per batch ID in a shared concurrent map: cancelBatchDownload
 * sets it, it is checked before each file starts and between buffer reads, and it is removed when
 * the batch finishes. The single-file path runs the same read loop without any cancel check.
 */
package com.belneno.common.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTool {
    public static final String LOG_TAG = "ZxDownloadTool";
    /**
     * Throttle for batch progress. A report needs at least this many milliseconds since the last
     * one, plus the fraction step below, unless the total has been reached.
     */
    public static final long PROGRESS_INTERVAL_MS = 200;
    /**
     * Minimum rise in the completed fraction, where 0.005 is half a percent of the batch total.
     */
    public static final float PROGRESS_MIN_STEP = 0.005f;
    
    // 存储批量下载任务的ID及其是否已被取消
    public static final Map<String, Boolean> cancelledBatches = new ConcurrentHashMap<>();
    
    /**
     * 下载进度监听器
     */
    public interface ProgressListener {
        /**
         * When this class drives the listener, every callback runs on the main thread through a
         * Handler. Total is the value of getContentLength, which is -1 if the server sends no
         * length.
         */
        void onProgress(long total, long cur);
        void onFailure(String causeInfo);
        void onComplete(String fileName);
    }
    
    /**
     * 批量下载监听器
     */
    public interface BatchDownloadListener {
        /**
         * 下载进度监听
         */
        void onProgress(long total, long current);
        
        /**
         * 所有文件下载完成
         */
        void onBatchComplete();
        
        /**
         * 下载失败
         */
        void onFailure(String causeInfo);
        
        /**
         * 下载被取消
         */
        void onBatchCancelled();
        
        /**
         * 单个文件下载失败
         */
        default void onTaskFailure(String fileName, String errorMsg) {}
    }

    /**
     * 取消批量下载
     * @param batchId 批次ID
     */
    public static void cancelBatchDownload(String batchId) {
        // A null ID is ignored. An ID with no batch running still gets a true entry, which
        // downloadMultipleFiles resets to false if a batch with that ID starts later.
        if (batchId != null) {
            cancelledBatches.put(batchId, true);
        }
    }
    
    /**
     * 下载多个文件
     * @param downloadTasks 下载任务列表
     * @param listener 下载监听器
     */
    public static void downloadMultipleFiles(List<DownloadTaskInfo> downloadTasks, BatchDownloadListener listener) {
        // Null makes the overload generate a timestamp ID, so the caller has no ID to pass to
        // cancelBatchDownload.
        downloadMultipleFiles(null, downloadTasks, listener);
    }
    
    /**
     * 检查批量下载是否被取消
     * @param batchId 批次ID
     * @return 是否被取消
     */
    public static boolean isBatchDownloadCancelled(String batchId) {
        // A missing entry reads as not cancelled. Entries are removed when a batch finishes, so a
        // finished batch reports false.
        return batchId != null && Boolean.TRUE.equals(cancelledBatches.get(batchId));
    }
    
    /**
     * 获取批次取消状态的Map
     * @return 批次ID到取消状态的Map
     */
    public static Map getCancelledBatches() {
        // Returns the live map itself, not a copy. BatchTaskListener removes finished batch IDs
        // through it.
        return cancelledBatches;
    }
    
    /**
     * 下载多个文件
     * @param batchId 批次ID，可以为null
     * @param downloadTasks 下载任务列表
     * @param listener 下载监听器
     */
    public static void downloadMultipleFiles(String batchId, List<DownloadTaskInfo> downloadTasks, BatchDownloadListener listener) {
        // A null or empty list fails at once on the calling thread, before any thread is started.
        if (downloadTasks == null || downloadTasks.isEmpty()) {
            if (listener != null) {
                listener.onFailure("下载任务列表为空");
            }
            return;
        }
        
        // 未提供批次ID时以当前时间戳作为ID
        final String finalBatchId = (batchId == null || batchId.isEmpty()) ? 
                String.valueOf(System.currentTimeMillis()) : batchId;
        
        // 初始化取消状态
        cancelledBatches.put(finalBatchId, false);
        
        // 存储任务信息和进度
        final int taskCount = downloadTasks.size();
        // One-element arrays let the lambda and every BatchTaskListener change shared counters,
        // because captured locals must be effectively final.
        final int[] completedTasks = {0};
        final int[] failedTasks = {0};
        final long[] totalBytes = {0};
        final long[] downloadedBytes = {0};
        final boolean[] hasError = {false};
        
        // 避免通知过于频繁
        final long[] lastProgressTime = {0};
        final long[] lastProgressValue = {0};
        
        // Size probing and download launching run on a new thread, so the caller is never blocked
        // by network I/O.
        new Thread(() -> {
            try {
                // 先获取所有文件大小，计算总大小
                List<DownloadTaskInfo> tasksToDownload = new ArrayList<>();
                // Indexed like downloadTasks; skipped entries keep the value 0.
                long[] taskSizes = new long[taskCount];
                
                for (int i = 0; i < downloadTasks.size(); i++) {
                    DownloadTaskInfo task = downloadTasks.get(i);
                    File outFile = new File(task.getDirPath(), task.getFileName());
                    
                    // 跳过已经下载的文件
                    if (outFile.exists()) {
                        // An existing file counts as completed without a size probe or a download,
                        // so it adds nothing to totalBytes.
                        completedTasks[0]++;
                        continue;
                    }
                    
                    // 获取文件大小
                    URL url = new URL(task.getUrl());
                    URLConnection conn = url.openConnection();
                    // getContentLengthLong opens the connection, so each file is requested once here
                    // for its size and again when downloaded. An unknown size counts as 0.
                    long fileSize = Math.max(0, conn.getContentLengthLong());
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                    taskSizes[i] = fileSize;
                    totalBytes[0] += fileSize;
                    tasksToDownload.add(task);
                }
                
                // 如果没有需要下载的任务，直接返回完成
                if (tasksToDownload.isEmpty()) {
                    // Every file already existed, so the cancel entry is cleared and the batch
                    // finishes without any progress callback.
                    getCancelledBatches().remove(finalBatchId);
                    if (listener != null) {
                        listener.onBatchComplete();
                    }
                    return;
                }
                
                // 开始下载各个文件
                for (final DownloadTaskInfo task : tasksToDownload) {
                    // 检查是否被取消
                    if (Boolean.TRUE.equals(getCancelledBatches().get(finalBatchId))) {
                        // A cancellation seen between files stops the rest from starting.
                        // Downloads already running see the same flag in their own read loops and
                        // report it as a failure.
                        if (listener != null) {
                            listener.onBatchCancelled();
                        }
                        return;
                    }
                    
                    // indexOf finds the first equal entry in the original list to fetch the probed
                    // size, because tasksToDownload uses different indices.
                    long currentTaskSize = taskSizes[downloadTasks.indexOf(task)];
                    // downloadBatchItem returns as soon as its thread starts, so files download
                    // concurrently about 100 ms apart. This offset holds only the bytes of files
                    // whose onComplete has already run on the main thread.
                    final long taskStartOffset = downloadedBytes[0];
                    
                    // 包装一个新的进度监听器，转换为批量下载进度
                    ProgressListener taskListener = new BatchTaskListener(
                            listener, hasError, taskStartOffset, totalBytes, lastProgressValue, 
                            lastProgressTime, failedTasks, task, completedTasks, downloadedBytes, 
                            currentTaskSize, taskCount, finalBatchId);
                    
                    // 下载单个文件
                    downloadBatchItem(finalBatchId, task.getUrl(), task.getDirPath(), task.getFileName(), taskListener);
                    
                    // 短暂延迟后再启动下一个任务
                    try {
                        // This only spaces out thread starts; it does not wait for the previous
                        // file to finish.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a failed size probe, ends the worker.
                // No further files are started, and hasError suppresses batch progress from
                // downloads already running.
                hasError[0] = true;
                if (listener != null) {
                    listener.onFailure("获取文件大小失败：" + e.getMessage());
                }
            }
        }).start();
    }
    
    /**
     * 支持进度跟踪和取消的单个文件下载
     */
    public static void downloadBatchItem(final String batchId, final String url, final String downloadDir, 
                                       final String fileName, final ProgressListener listener) {
        // The Handler is bound to the main looper so listener callbacks run on the main thread.
        // Message code 1 carries a ProgressInfo, 2 the absolute path, and -1 an error text.
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // 进度消息
                    case 1: {
                        ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                        if (listener != null)
                            listener.onProgress(progressInfo.total, progressInfo.current);
                    }
                    break;
                    // 成功消息
                    case 2: {
                        String filename = (String) msg.obj;
                        if (listener != null)
                            listener.onComplete(filename);
                    }
                    break;
                    // 失败消息
                    case -1: {
                        String causeInfo = (String) msg.obj;
                        if (listener != null)
                            listener.onFailure(causeInfo);
                    }
                    break;
                }

                // Returning false lets Handler.handleMessage run after this callback; the base
                // Handler version does nothing.
                return false;
            }
        });

        new Thread(() -> {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL urlHL = new URL(url);
                URLConnection urlConnection = urlHL.openConnection();
                is = urlConnection.getInputStream();

                File destFile = new File(downloadDir, fileName);
                // The parent of the full path is used rather than downloadDir, so a fileName
                // containing subdirectories also gets its folders created.
                File parentFile = destFile.getParentFile();
                if (parentFile != null && !parentFile.exists())
                    parentFile.mkdirs();

                if (!destFile.exists())
                    destFile.createNewFile();

                // The int content length is widened to long and is -1 when unknown.
                // BatchTaskListener ignores it and uses the probed batch total.
                long total = urlConnection.getContentLength();

                long cur = 0;
                // 50 KB read buffer. One progress message is queued per read, and the batch
                // listener then throttles them.
                byte[] buffer = new byte[50 * 1024];
                int len;
                fos = new FileOutputStream(destFile);
                while ((len = is.read(buffer)) != -1) {
                    // 检查批次是否被取消
                    if (batchId != null && Boolean.TRUE.equals(getCancelledBatches().get(batchId))) {
                        // Cancellation is sent as a failure, so the batch listener counts this
                        // file as failed and sets hasError.
                        sendMessage(handler, -1, "下载已取消");
                        // 删除未完成的文件
                        destFile.delete();
                        // The finally block still closes both streams after this return.
                        return;
                    }
                    
                    fos.write(buffer, 0, len);
                    cur += len;
                    // 发进度消息
                    ProgressInfo progressInfo = new ProgressInfo(cur, total);
                    sendMessage(handler, 1, progressInfo);
                }
                fos.flush();
                // Success is queued only after the whole stream has been read and flushed; the
                // streams close in finally afterwards.
                sendMessage(handler, 2, destFile.getAbsolutePath());
            } catch (Exception e) {
                // The full stack trace text becomes the failure cause passed to onFailure.
                sendMessage(handler, -1, Log.getStackTraceString(e));
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 下载文件
     * @param url 文件的url
     * @param downloadDir 文件保存目录
     * @param fileName 文件名称
     * @param listener 下载进度监听器
     */
    public static void DownloadFile(final String url, final String downloadDir, final String fileName, final ProgressListener listener) {
        // Uses the same main-thread dispatch and message codes as downloadBatchItem.
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // 进度消息
                    case 1: {
                        ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                        if (listener != null)
                            listener.onProgress(progressInfo.total, progressInfo.current);
                    }
                    break;
                    // 成功消息
                    case 2: {
                        String filename = (String) msg.obj;
                        if (listener != null)
                            listener.onComplete(filename);
                    }
                    break;
                    // 失败消息
                    case -1: {
                        String causeInfo = (String) msg.obj;
                        if (listener != null)
                            listener.onFailure(causeInfo);
                    }
                    break;
                }

                return false;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL urlHL = new URL(url);
                    URLConnection urlConnection = urlHL.openConnection();
                    is = urlConnection.getInputStream();

                    // Only downloadDir itself is created here, whereas downloadBatchItem creates
                    // the parent of the target file.
                    File file = new File(downloadDir);
                    if (!file.exists())
                        file.mkdirs();

                    File newFile = new File(file, fileName);
                    if (!newFile.exists())
                        newFile.createNewFile();

                    long total = urlConnection.getContentLength();

                    long cur = 0;
                    byte[] buffer = new byte[50 * 1024];
                    int len;
                    fos = new FileOutputStream(newFile);
                    // There is no cancel check, so once started this download runs until the
                    // stream ends or throws.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        cur += len;
                        // 发进度消息
                        ProgressInfo progressInfo = new ProgressInfo(cur, total);
                        postMessage(handler, 1, progressInfo);
                    }
                    fos.flush();
                    postMessage(handler, 2, newFile.getAbsolutePath());
                } catch (Exception e) {
                    postMessage(handler, -1, Log.getStackTraceString(e));
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 发消息到外部
     * @param handler handler
     * @param msgType 消息类型
     * @param extra 附加数据
     */
    public static void postMessage(Handler handler, int msgType, Object extra) {
        // Behaves the same as sendMessage; DownloadFile sends through this method.
        sendMessage(handler, msgType, extra);
    }

    /**
     * 发消息
     * @param handler handler
     * @param msgType 消息类型
     * @param extra 附加数据
     */
    public static void sendMessage(Handler handler, int msgType, Object extra) {
        // A new Message is built on each call and queued on the handler's looper, so the download
        // thread never runs listener code itself.
        Message message = new Message();
        message.what = msgType;
        message.obj = extra;
        handler.sendMessage(message);
    }

    /**
     * 保存进度数据
     */
    public static class ProgressInfo {
        public long current;
        public long total;

        public ProgressInfo(long cur, long total) {
            this.current = cur;
            this.total = total;
        }
    }
    
    /**
     * 格式化文件大小
     * @param size 文件大小（字节）
     * @return 友好的大小显示
     */
    public static String formatSize(long size) {
        // Uses binary units, dividing by 1024 at each step. For example, 1536 gives "1.50 KB" and
        // 5242880 gives "5.00 MB".
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            double kb = (double) size / 1024;
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.2f KB", kb);
        } else if (size < 1024 * 1024 * 1024) {
            double mb = (double) size / (1024 * 1024);
            return String.format("%.2f MB", mb);
        } else {
            // 1024*1024*1024 fits in an int, so it does not overflow. Every size of 1 GB or more
            // is shown in GB.
            double gb = (double) size / (1024 * 1024 * 1024);
            return String.format("%.2f GB", gb);
        }
    }
}
