package com.renvozo.library.analytics.base.contract;

/** Collects a parameter of type P from a source of type A. */
public interface Collector<A, P> {
}
