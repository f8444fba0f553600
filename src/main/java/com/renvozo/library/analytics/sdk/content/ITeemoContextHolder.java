/*
 * Contract for an object that stores and returns one TeemoContext.
 */
package com.renvozo.library.analytics.sdk.content;

public interface ITeemoContextHolder {
    TeemoContext getTeemoContext();

    void setTeemoContext(TeemoContext teemoContext);
}
