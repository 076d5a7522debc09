/*
 * Records uncaught exceptions. Each one is logged, passed to the exception recorder, written as a
 * stack trace to a timestamped file in the log directory, and then handed to the handler that was
 * the default when this object was built. The constructor reads the current default handler, so
 * the object has to be constructed before it is installed as the new default.
 */
package com.calravo.imlib.core.crash;

import android.content.Context;

import com.calravo.core.utils.exception.ExceptionRecorder;
import com.calravo.core.utils.file.FileUtils;
import com.calravo.core.utils.log.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主要用于捕捉崩溃日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    /**
     * The default handler before this one (the system's, which ends the process); a service
     * created again does not chain to its own earlier handler.
     */
    private Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.logThrowable("IM_CHAT", e);
        ExceptionRecorder.record(e);

        File crashFile = createLogFile();
        if (crashFile == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(crashFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // If the file cannot be opened, no trace is written, but the previous handler still runs.
        if (fos != null) {
            PrintStream ps = new PrintStream(fos);
            e.printStackTrace(ps);
            ps.close();
        }
        if (previous != null) {
            // Runs only after the print stream is closed, so the trace is already on disk before
            // the previous handler acts.
            previous.uncaughtException(t, e);
        }
    }

    private File createLogFile() {
        String filePath;
        // The millisecond timestamp keeps crash files apart; a file with the same name is deleted
        // and created again empty.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        filePath = FileUtils.getLogDir(this.context)
                + "sampleapp_im_crash_" + format.format(new Date()) + ".log";

        File logFile = new File(filePath);
        if (logFile.exists()) {
            logFile.delete();
        }

        try {
            // A failed create is only printed, and the caller then tries to open the path anyway.
            logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logFile;
    }
}
