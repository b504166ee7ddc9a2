/*
 * Uncaught-exception handler that stops the voice capture service and appends a timestamp and the
 * stack trace to a crash log on external storage. It then kills its own process.
 */
package com.player.tv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import top.yogiczy.mytvlegacy.VoiceCaptureService;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    public CrashHandler() {
    }

    public void uncaughtException(Thread thread, final Throwable e) {
        VoiceCaptureService.stopInstance();

        try {
            // 写崩溃日志文件
            File file = new File("/sdcard/luotuo_crash.log");
            // The log is opened in append mode, so each crash adds an entry after earlier ones;
            // each entry starts with the time in milliseconds since the epoch.
            FileOutputStream fileOut = new FileOutputStream(file, true);
            PrintStream ps = new PrintStream(fileOut);
            ps.println(System.currentTimeMillis());
            e.printStackTrace(ps);
            ps.flush();
            ps.close();
            fileOut.close();
        } catch (Throwable ignore) {
        }

        // Any failure while writing the log is ignored, so the process is still killed;
        // System.exit(1) follows in case killProcess returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
