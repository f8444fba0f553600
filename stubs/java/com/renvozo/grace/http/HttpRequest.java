/*
 * Stand-in for the maker's "grace" HTTP library (no registry serves it): one request, a URL,
 * headers and form fields (sent as a form POST when any field is set, else a GET).
 */
package com.renvozo.grace.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> forms = new LinkedHashMap<>();

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** Sets a header (a second value for the same name replaces the first). */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addForm(String name, String value) {
        forms.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getForms() {
        return forms;
    }
}
