package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog (a native logging library, not served). It writes plain text
 * lines, buffered, to {@code <logDir>/<prefix>_<yyyyMMdd>.xlog}; lines below the opened level are
 * dropped; flush writes the buffer out and close closes the file. Nothing is encrypted or
 * compressed, so the public key is not used, and the cache directory is not needed.
 */
public class Xlog {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    private static Writer writer;
    private static int openLevel;

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir,
                                         String logDir, String nameprefix, String pubkey) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            new File(logDir).mkdirs();
            writer = new FileWriter(new File(logDir, nameprefix + "_" + day + ".xlog"), true);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the log in " + logDir, e);
        }
        openLevel = level;
    }

    public static synchronized void logWrite2(int level, String tag, String filename, String funcname,
                                              int line, int pid, long tid, long maintid, String log) {
        if (writer == null || level < openLevel) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            writer.write("[" + LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))] + "][" + time + "]["
                    + pid + ", " + tid + (tid == maintid ? "*" : "") + "][" + tag + "][" + filename + ":"
                    + line + ", " + funcname + "] " + log + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the log", e);
        }
    }

    public void appenderFlush(long logInstancePtr, boolean isSync) {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot flush the log", e);
            }
        }
    }

    public void appenderClose() {
        synchronized (Xlog.class) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot close the log", e);
            }
            writer = null;
        }
    }
}
