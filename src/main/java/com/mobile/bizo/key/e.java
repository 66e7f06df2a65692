package com.mobile.bizo.key;

/**
 * The key module that the upgrade dialog passes along. Nothing in the app makes one.
 */
public interface e {
}
