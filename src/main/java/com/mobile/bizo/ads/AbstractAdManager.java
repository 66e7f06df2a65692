package com.mobile.bizo.ads;

/** An ad source; AdCallback names it when its ad closes. */
public abstract class AbstractAdManager {
}
