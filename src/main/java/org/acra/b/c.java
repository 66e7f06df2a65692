/*
 * Declares an empty final class implementing i, adding no members.
 */
package org.acra.b;

public final class c implements i {
}
