/*
 * Declares a class-level annotation in which every member has a default, so a reader gets a value
 * for any member left out. The defaults mix booleans, numbers, class references, platform resource
 * ids, strings and string arrays.
 */
package org.acra.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.runtime.c;
import org.acra.dialog.CrashReportDialog;
import org.acra.security.f;
import org.acra.sender.DefaultReportSenderFactory;
import org.acra.sender.HttpSender;

/**
 * The annotation is kept at runtime so it can be read by reflection, and it is inherited, so a
 * subclass of an annotated class reports it too.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface a {
	boolean A() default true;

	boolean B() default true;

	int C() default 5000;

	int D() default 20000;

	boolean E() default false;

	String[] F() default {};

	boolean G() default false;

	boolean H() default true;

	String[] I() default {};

	String[] J() default {};

	Class K() default Object.class;

	Class[] L() default { DefaultReportSenderFactory.class };

	String M() default "";

	int N() default 100;

	Class O() default CrashReportDialog.class;

	Class P() default c.class;

	HttpSender.Method Q() default HttpSender.Method.POST;

	HttpSender.Type R() default HttpSender.Type.FORM;

	Class S() default f.class;

	String T() default "";

	int U() default 0;

	String V() default "X.509";

	String a() default "";

	ReportingInteractionMode b() default ReportingInteractionMode.SILENT;

	// These defaults point at the platform's own OK and Cancel strings, so no app resource is
	// needed.
	int c() default android.R.string.ok;

	int d() default android.R.string.cancel;

	int e() default 0;

	int f() default 0;

	int g() default android.R.drawable.ic_dialog_alert;

	int h() default 0;

	int i() default 0;

	int j() default 0;

	int k() default 0;

	int l() default android.R.drawable.stat_notify_error;

	int m() default 0;

	int n() default 0;

	int o() default 0;

	int p() default 0;

	String q() default "";

	int r() default 0;

	boolean s() default false;

	String[] t() default {};

	int u() default 5;

	String[] v() default { "-t", "100", "-v", "time" };

	// This member and the next default to a marker string rather than an empty one, so a value set
	// to empty can be told apart from one left unset.
	String w() default "ACRA-NULL-STRING";

	String x() default "ACRA-NULL-STRING";

	ReportField[] y() default {};

	String z() default "";
}
