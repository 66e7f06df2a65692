// Stand-in for ACRA's ReportField (ACRA is served only as an Android archive under other names):
// the fields a report of org.acra.b.e carries, named as the report's keys.
package org.acra;

public enum ReportField {
	STACK_TRACE, CUSTOM_DATA, SHARED_PREFERENCES
}
