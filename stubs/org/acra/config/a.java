// Stand-in for ACRA's configuration builder (obfuscated name org.acra.config.a; ACRA is served
// only as an Android archive under other names). The reporter org.acra.b.e reads it back.
package org.acra.config;

import android.app.Application;

import org.acra.ReportingInteractionMode;
import org.acra.sender.HttpSender;

/**
 * Mode, method and type start as the project's @org.acra.a.a on the Application class gives them,
 * or as that annotation's defaults (applied to this class) when the Application has none.
 */
@org.acra.a.a
public final class a {
	private String formUri;
	private ReportingInteractionMode mode;
	private HttpSender.Method method;
	private HttpSender.Type type;
	private String login;
	private String password;
	private String[] sharedPreferencesNames = new String[0];

	public a(Application application) {
		org.acra.a.a defaults = application.getClass().getAnnotation(org.acra.a.a.class);
		if (defaults == null) {
			defaults = a.class.getAnnotation(org.acra.a.a.class);
		}
		mode = defaults.b();
		method = defaults.Q();
		type = defaults.R();
	}

	public a a(String formUri) {
		this.formUri = formUri;
		return this;
	}

	public a a(ReportingInteractionMode mode) {
		this.mode = mode;
		return this;
	}

	public a a(HttpSender.Method method) {
		this.method = method;
		return this;
	}

	public a a(HttpSender.Type type) {
		this.type = type;
		return this;
	}

	/** The basic-auth login of the form URI. */
	public a b(String login) {
		this.login = login;
		return this;
	}

	/** The basic-auth password of the form URI. */
	public a c(String password) {
		this.password = password;
		return this;
	}

	/** Names of the SharedPreferences whose contents go into every report. */
	public a a(String[] sharedPreferencesNames) {
		this.sharedPreferencesNames = sharedPreferencesNames;
		return this;
	}

	public String formUri() {
		return formUri;
	}

	public HttpSender.Method method() {
		return method;
	}

	public HttpSender.Type type() {
		return type;
	}

	public String login() {
		return login;
	}

	public String password() {
		return password;
	}

	public String[] sharedPreferencesNames() {
		return sharedPreferencesNames;
	}

	/**
	 * The toast text (a string resource) that the project's org.acra.b.f shows. SILENT is the only
	 * mode and nothing sets a text, so there is none (0) and no toast is shown.
	 */
	public int D() {
		return 0;
	}
}
