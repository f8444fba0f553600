package com.renvozo.library.abtesting;

/** An A/B test code the app assigns in advance; it counts as joined once codes are requested. */
public class PreAssignment {
    private final int code;

    public PreAssignment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
