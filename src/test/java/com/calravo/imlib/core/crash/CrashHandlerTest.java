/*
 * Tests for CrashHandler as the default uncaught-exception handler. One test checks that an
 * exception escaping a thread is written as a stack trace to a single file in the app's log
 * folder. The other checks that, after logging, the exception is passed to whichever handler was
 * installed before CrashHandler.
 */
package com.calravo.imlib.core.crash;

import com.calravo.core.utils.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogFolder() throws Exception {
        // The exception escapes run, so once the thread ends it goes to the default
        // uncaught-exception handler, and join waits until that has finished.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        File[] logs = new File(FileUtils.getLogDir(RuntimeEnvironment.getApplication())).listFiles();
        // Exactly one file is expected, which holds this one crash.
        assertEquals(1, logs.length);
        String trace = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The file starts with the exception's toString and contains a stack frame from this test
        // class, which shows the full trace was written.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: boom") && trace.contains("CrashHandlerTest"));
    }

    /** After its log, the exception goes on to the handler installed before (on a phone the system's, which ends the app). */
    @Test
    public void anUncaughtExceptionGoesOnToTheHandlerBefore() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> ended = new ArrayList<>();
        // The recording handler must be installed first, because CrashHandler is created next and
        // takes the handler in place at that moment as the one to call afterwards.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> ended.add(e));
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(RuntimeEnvironment.getApplication()));
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            // The handler that was installed before the test is put back even if the thread or
            // join throws.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals("[java.lang.IllegalStateException: boom]", ended.toString());
    }
}
