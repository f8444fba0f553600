package com.renvozo.library.analytics.json;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Text settings shared by the analytics JSON tools. */
public final class JSONTokener {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private JSONTokener() {
    }
}
