/*
 * Stand-in for the maker's "grace" HTTP library (no registry serves it): the callback of a request
 * whose body is read as text. Called on the HTTP client's thread.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;

import java.util.List;
import java.util.Map;

public abstract class TextResponseCallback {
    public abstract void onResponse(int code, Map<String, List<String>> headers, String body);

    public abstract void onException(HttpRequest request, Exception e);
}
