/*
 * Maps a throwable to a message by checking its type in a fixed order; the first match wins.
 */
package com.renvozo.skin.patient.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a failure into the text shown to the user.
 */
public class AppException {

    public static String getExceptionMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return "Server error (" + ((HttpException) throwable).code() + ")";
        }
        // Covers any IOException, for example a socket timeout or a refused connection.
        if (throwable instanceof IOException) {
            return "Network error, please check your connection";
        }
        if (throwable instanceof JsonParseException) {
            return "Data error";
        }
        if (throwable instanceof NullPointerException) {
            return "No data";
        }
        // A null throwable, or one without a message, gives "Unknown error"; otherwise the raw
        // message is shown.
        return throwable == null || throwable.getMessage() == null ? "Unknown error" : throwable.getMessage();
    }
}
