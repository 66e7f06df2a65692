/*
 * Gives the width and height of an arbitrary object.
 */
package com.mobile.bizo.liveeffects;

public interface ObjectSizeProvider {
    int getWidth(Object obj);

    int getHeight(Object obj);
}
