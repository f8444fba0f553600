/*
 * Formats library errors and writes them to the Android log under the tag AccountLogReport, with
 * helpers that turn an HTTP code, bad JSON or a throwable into message text.
 */
package com.renvozo.library.account.open;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The library's error log (written to the device log).
 */
public class AccountLogReport {
    public enum Level {E, W, I}

    public enum Sense {REGISTER, LOGIN, BIND}

    public enum Field {ERROR_INFO}

    public static void report(Level level, Sense sense, Field field, String tag, String msg) {
        // With sense LOGIN and httpCodeError(500) as the message, the line reads "LOGIN/ERROR_INFO
        // tag: http code 500".
        String line = sense + "/" + field + " " + tag + ": " + msg;
        if (level == Level.E) {
            Log.e("AccountLogReport", line);
        } else {
            Log.i("AccountLogReport", line);
        }
    }

    public static String httpCodeError(int code) {
        return "http code " + code;
    }

    public static String fromJsonError(String json) {
        return "bad json: " + json;
    }

    public static String convert2String(Throwable t) {
        StringWriter w = new StringWriter();
        // Prints the full stack trace into a string so it fits in one report message.
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
