// Stand-in for ACRA's ReportingInteractionMode (ACRA is served only as an Android archive under
// other names): the one mode this code uses.
package org.acra;

public enum ReportingInteractionMode {
	SILENT
}
