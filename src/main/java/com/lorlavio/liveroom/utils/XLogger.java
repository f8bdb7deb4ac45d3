/*
 * Wraps the Xlog library: init creates the log and cache directories under app storage, deletes
 * log files older than 15 days and opens Xlog once, guarded by a static flag. The level methods d,
 * i, w and e go through log, which writes only while that flag is set and adds the caller's file,
 * method and line along with process and thread ids. flush and close act only after init; close
 * flushes first and then clears the flag so that init can open Xlog again.
 */
package com.lorlavio.liveroom.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * XLog封装类
 */
public class XLogger {

    /**
     * Set only after Xlog.open succeeds and cleared only after a close that succeeds; every write
     * and flush is skipped while it is false.
     */
    private static boolean isInitialized = false;

    /**
     * 初始化XLog
     */
    public static void init(Context context) {
        if (isInitialized) {
            return;
        }
        try {
            String logPath = getLogPath(context);
            String cachePath = context.getCacheDir().getAbsolutePath() + "/xlog";
            // Create log directory if not exists
            File logDir = new File(logPath);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // Clean old logs (older than 15 days)
            cleanOldLogs(logDir);
            
            // Create cache directory if not exists
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Open XLog with cache and log directories
            Xlog.open(
                true,
                1,
                0,
                cachePath,               // cache directory for temp logs
                logPath,                 // log directory
                "LorlaVio",             // log name prefix
                pubKey                  // encryption public key
            );
            // The flag is set before the success message because d writes nothing while it is
            // false.
            isInitialized = true;
            d("XLogManager", "XLog initialized successfully");
        } catch (Exception e) {
            // XLog is not open, so the failure goes to logcat.
            Log.e("XLogManager", "XLog init failed", e);
        }
    }

    /**
     * Get log file storage path
     */
    private static String getLogPath(Context context) {
        File logDir = new File(context.getFilesDir(), "xLogs");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir.getAbsolutePath();
    }

    /**
     * Clean old log files (older than 15 days)
     */
    private static void cleanOldLogs(File logDir) {
        if (logDir == null || !logDir.exists() || !logDir.isDirectory()) {
            return;
        }
        
        try {
            long currentTime = System.currentTimeMillis();
            long fifteenDaysInMillis = TimeUnit.DAYS.toMillis(15);
            // The cutoff is the current time minus 15 days, or 1,296,000,000 ms; only plain files
            // directly in the folder that were last changed before it are deleted, and
            // subdirectories are not entered.
            long cutoffTime = currentTime - fifteenDaysInMillis;
            
            File[] files = logDir.listFiles();
            // listFiles returns null when the directory cannot be listed, and cleaning then ends
            // quietly.
            if (files == null) {
                return;
            }
            
            int deletedCount = 0;
            for (File file : files) {
                if (file.isFile() && file.lastModified() < cutoffTime) {
                    if (file.delete()) {
                        deletedCount++;
                    }
                }
            }
            if (deletedCount > 0) {
                Log.d("XLogManager", "Cleaned " + deletedCount + " old log files (older than 15 days)");
            }
        } catch (Exception e) {
            Log.e("XLogManager", "Failed to clean old logs: " + e.getMessage());
        }
    }

    /**
     * 刷新日志缓冲区
     */
    public static void flush(long logInstancePtr, boolean isSync) {
        if (isInitialized) {
            try {
                // A failure here is reported through e, which still writes because the flag is
                // set.
                new Xlog().appenderFlush(logInstancePtr, isSync);
            } catch (Exception e) {
                e("XLogManager", e.getMessage());
            }
        }
    }

    /**
     * 刷新日志缓冲区（默认）
     */
    public static void flush() {
        flush(0,true);
    }


    /**
     * 关闭XLog
     */
    public static void close() {
        if (isInitialized) {
            try {
                // Flushing before appenderClose writes buffered entries first; the flag stays set
                // if either call throws.
                flush();
                new Xlog().appenderClose();
                isInitialized = false;
            } catch (Exception e) {
                e("XLogManager", e.getMessage());
            }
        }
    }

    /**
     * 检查是否已初始化
     */
    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * 写入日志
     */
    public static void log(int level, String tag, String message) {
        if (!isInitialized) {
            return;
        }
        // 自动获取调用信息
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frame 3 of the current stack supplies the file, method and line that are recorded, with
        // the last frame used when the stack is shorter.
        StackTraceElement ste = stack.length > 3 ? stack[3] : stack[stack.length - 1];
        Xlog.logWrite2(
            level,
            tag,
            ste.getFileName(),
            ste.getMethodName(),
            ste.getLineNumber(),
            android.os.Process.myPid(),
            Thread.currentThread().getId(),
            android.os.Process.myTid(),
            message
        );
    }

    // 各日志级别的写入方法
    public static void d(String tag, String message) {
        // Levels 1 to 4 for d, i, w and e are passed to Xlog unchanged.
        log(1, tag, message);
    }

    public static void i(String tag, String message) {
        log(2, tag, message);
    }

    public static void w(String tag, String message) {
        log(3, tag, message);
    }


    public static void e(String tag, String message) {
        log(4, tag, message);
    }

    /**
     * 加密公钥
     */
    private static final String pubKey = "edd7caf70a16a6dd88f658b7bb7c1a0aeaac576f5927ded5b3d8678410165240bf3465609cefce947747e548063a872ca1bb745768e19363e01a2cec1ce0cbeb";
}
