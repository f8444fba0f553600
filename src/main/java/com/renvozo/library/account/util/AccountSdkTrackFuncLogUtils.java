/*
 * Debug logging helpers for the account module. debug2File sends a message to Debug.d and appends
 * a timestamped line to AccountLog.txt in the app's files directory, printing the stack trace of
 * any error instead of throwing. buildMessage logs nothing unless MTAccount's current API env
 * equals 1. When it does, it formats the action, thread name, message and a short caller chain
 * taken from the current stack, and logs only through Debug.d.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountSdkTrackFuncLogUtils {
    /** The log file's name in the app's private files folder. */
    public static final String LOG_FILE_PATH = "AccountLog.txt";
    /**
     * Caps the number of stack frames buildMessage inspects. Indices 0 and 1 are always skipped,
     * so at most six frames (indices 2 to 7) can appear in the caller chain.
     */
    public static final int MAX_TRACE_LENGTH = 8;

    public static void debug2File(String tag, String logMessage) {
        try {
            Debug.d(tag, logMessage);

            // Opens in append mode and closes the writer on every call, so lines accumulate across
            // runs.
            FileWriter writer = new FileWriter(new File(MTAccount.getApplication().getFilesDir(), LOG_FILE_PATH), true);
            PrintWriter printWriter = new PrintWriter(writer);
            // The stamp holds only day of month, hour and minute, with no month or seconds, so
            // entries from different months cannot be told apart.
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd HH:mm");
            String currentTime = timeFormat.format(new Date(System.currentTimeMillis()));
            StringBuilder sb = new StringBuilder();
            sb.append(currentTime).append("[").append(tag).append("] = ").append(logMessage).append("\r\n");
            printWriter.append(sb.toString());
            printWriter.flush();
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void buildMessage(String tag, String action, String logMessage) {
        if (MTAccount.getCurrentApiEnv() == 1) {
            if (null == logMessage) {
                logMessage = "noMsg";
            }

            StackTraceElement[] cause = new Throwable().fillInStackTrace().getStackTrace();
            int traceEnd = cause.length;
            StringBuilder sb = new StringBuilder();
            traceEnd = traceEnd <= MAX_TRACE_LENGTH ? traceEnd : MAX_TRACE_LENGTH;

            for (int i = 2; i < traceEnd; i++) {
                // Frames from this class are dropped, so the three-argument buildMessage called
                // through the two-argument overload does not list itself. A frame for class
                // com.a.b.Outer$Inner, method run, becomes "<----Inner.run".
                if (!cause[i].getClassName().equals(AccountSdkTrackFuncLogUtils.class.getName())) {
                    String clsName = cause[i].getClassName();
                    int pos = clsName.lastIndexOf('.');
                    clsName = clsName.substring(pos + 1);
                    pos = clsName.lastIndexOf('$');
                    clsName = clsName.substring(pos + 1);
                    clsName = clsName + "." + cause[i].getMethodName();
                    sb.append("<----").append(clsName);
                }
            }

            // Happens when the stack has two frames or fewer, or when every inspected frame
            // belongs to this class.
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append("<unknown>");
            }

            // With TRACE_FORMAT, action "login", thread "main", message "ok" and chain "<----A.b"
            // give "login==[main] {ok} Caller: <----A.b". Locale.US keeps the formatting
            // independent of the device locale.
            String finalLog = String.format(Locale.US, TRACE_FORMAT,
                    action, Thread.currentThread().getName(), logMessage, sb.toString());

            Debug.d(tag, finalLog);
        }
    }

    /**
     * Uses an empty action, so the formatted line starts with "==[".
     */
    public static void buildMessage(String tag, String logMessage) {
        buildMessage(tag, "", logMessage);
    }

    private static String TRACE_FORMAT = "%s==[%s] {%s} Caller: %s";
}
