package com.renvozo.library.account.common.enums;

/**
 * How the bind-phone pages let the user leave: cancel and bind, or bind only.
 */
public enum BindUIMode {
    CANCEL_AND_BIND, IGNORE_AND_BIND, UNABLE_CANCEL
}
