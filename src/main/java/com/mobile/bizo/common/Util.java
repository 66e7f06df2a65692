/*
 * Change-of-base logarithm: log2(8) gives ln 8 / ln 2 = 3.
 */
package com.mobile.bizo.common;

public final class Util {

	private Util() {
	}

	public static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
