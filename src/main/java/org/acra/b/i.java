package org.acra.b;

/**
 * Declares nothing; c implements it.
 */
public interface i {
}
