// Stand-in for ACRA's org.acra.sender.DefaultReportSenderFactory: only named as a class by the
// project's org.acra.a.a annotation; org.acra.b.e sends reports itself.
package org.acra.sender;

public class DefaultReportSenderFactory {
}
