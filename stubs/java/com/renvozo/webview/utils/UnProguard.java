/*
 * Stand-in for the maker's web view library (no registry serves it): marks classes whose members
 * are read by name (JSON models of the script bridge).
 */
package com.renvozo.webview.utils;

public interface UnProguard {
}
