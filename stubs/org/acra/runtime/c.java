// Stand-in for ACRA's org.acra.runtime.c (obfuscated name): only named as a class by the project's
// org.acra.a.a annotation.
package org.acra.runtime;

public class c {
}
