// Stand-in for ACRA's org.acra.dialog.CrashReportDialog: only named as a class by the project's
// org.acra.a.a annotation; this configuration never shows a dialog.
package org.acra.dialog;

public class CrashReportDialog {
}
