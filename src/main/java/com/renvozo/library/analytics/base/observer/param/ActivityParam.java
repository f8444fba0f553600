package com.renvozo.library.analytics.base.observer.param;

/** Parameters collected from an Activity for page tracking. */
public class ActivityParam {
}
