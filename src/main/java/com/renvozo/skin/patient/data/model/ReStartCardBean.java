/*
 * Holds a title and a text as plain mutable strings; the setters store any value, null included,
 * with no checks.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Restart card a doctor's message may carry.
 */
public class ReStartCardBean {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
