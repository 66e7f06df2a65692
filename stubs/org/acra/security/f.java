// Stand-in for ACRA's org.acra.security.f (obfuscated name): only named as a class by the
// project's org.acra.a.a annotation.
package org.acra.security;

public class f {
}
