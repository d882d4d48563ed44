/*
 * Checks that crashes on the main thread and on a worker thread each leave a crash file with the
 * exception's message and still reach the default handler that was installed before the app's own.
 * The recorder installed once for the class stands for the platform's handler. PLATFORM is cleared
 * before each test, so each test counts only its own crashes. A second check turns text logging on
 * and reads back the hourly log file that one writeLog call produced.
 */
package com.calmevel.android.k3a.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash and text logs. Each test starts the app anew in the same process, so the second one
 * also checks that the crash handlers of two app starts still end at the platform's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    /** Stands for the platform's handler that ends the process. */
    private static final List<Throwable> PLATFORM = new CopyOnWriteArrayList<>();

    /**
     * Runs once, ahead of both tests, so each app start finds the recorder already installed as
     * the default handler.
     */
    @BeforeClass
    public static void platformHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> PLATFORM.add(e));
    }

    @Before
    public void clear() {
        // PLATFORM is static and shared by both tests; clearing it is what lets the worker test
        // expect a size of exactly 1.
        PLATFORM.clear();
    }

    /**
     * Joins every file in the external and internal "crash" folders, in that order. Each file is
     * prefixed by its parent folder's name and a colon, so a crash is found wherever the app wrote
     * it.
     */
    private static String crashLogs() throws Exception {
        StringBuilder all = new StringBuilder();
        BaseApp app = BaseApp.getInstance();
        for (File dir : new File[] {new File(app.getExternalFilesDir(null), "crash"), new File(app.getFilesDir(), "crash")}) {
            File[] files = dir.listFiles();
            // listFiles gives null for a folder that does not exist, and that folder is then read
            // as empty.
            for (File f : files == null ? new File[0] : files) {
                all.append(dir.getParentFile().getName()).append(':')
                        .append(new String(Files.readAllBytes(f.toPath()), "UTF-8")).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void crashOnTheMainThreadIsWrittenAndHandedOn() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom-main");
        // Passes the crash straight to the current default handler on the test thread, with no
        // throw involved.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertTrue(PLATFORM.contains(boom));
        String logs = crashLogs();
        // "MODEL=" shows the crash file holds device fields beside the message; the whole log text
        // is the failure message.
        assertTrue(logs, logs.contains("boom-main") && logs.contains("MODEL="));
    }

    @Test
    public void crashOnAWorkerAndTextLogsAreWritten() throws Exception {
        // The throw is uncaught, so the thread hands it to the default handler by itself.
        Thread worker = new Thread(() -> {
            throw new IllegalArgumentException("boom-worker");
        });
        worker.start();
        worker.join(5000);
        // Exactly one entry: the worker's exception and nothing else.
        assertEquals(1, PLATFORM.size());
        assertTrue(crashLogs().contains("boom-worker"));

        AppPrefs.getInstance().setLogEnable(true);
        BaseApp.getInstance().writeLog("pump error 7");
        Date now = new Date();
        // The path is built from the same clock reading in two formats: a folder per day, and a
        // file per hour named like yyyy-MM-dd_14.log during hour 14.
        File log = new File(Environment.getExternalStorageDirectory(), "飞防/"
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + "/"
                + new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US).format(now) + ".log");
        // The file holds just the one line followed by CRLF.
        assertEquals("pump error 7\r\n", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
