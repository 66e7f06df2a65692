// Stand-in for ACRA's org.acra.sender.HttpSender: only its Method and Type, which the
// configuration (org.acra.config.a) takes and org.acra.b.e sends with.
package org.acra.sender;

public class HttpSender {

	/** The HTTP method of the report request. */
	public enum Method {
		POST, PUT
	}

	/** The report body: form-encoded fields or one JSON object. */
	public enum Type {
		FORM, JSON
	}
}
