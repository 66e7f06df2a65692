package org.acra.b;

import android.content.Context;
import android.util.Base64;

import com.mobile.bizo.common.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.acra.ReportField;
import org.acra.sender.HttpSender;
import org.json.JSONObject;

/**
 * The reporter: keeps the custom data, turns a report builder (d) into a report and sends it to
 * the configured form URI on a thread of its own. No report shows a toast. An uncaught exception
 * is reported, then handed on to the handler installed before this one.
 */
public final class e implements Thread.UncaughtExceptionHandler {
    final Context a;
    final org.acra.config.a b;
    private final Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Synchronized because a(key, value) may run on any thread while a report copies the map.
     * TreeMap keeps the keys sorted.
     */
    private final Map customData = Collections.synchronizedMap(new TreeMap());

    public e(Context context, org.acra.config.a config, Thread.UncaughtExceptionHandler previousHandler) {
        this.a = context;
        this.b = config;
        this.previousHandler = previousHandler;
    }

    public final Thread.UncaughtExceptionHandler previousHandler() {
        return previousHandler;
    }

    /**
     * Custom data sent with every later report; a key given again replaces its value.
     */
    public final void a(String key, String value) {
        customData.put(key, value);
    }

    public final void handleSilentException(Throwable throwable) {
        new d().a(throwable).e().a(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        new d().a(thread).a(throwable).g().a(this);
    }

    /**
     * Report fields: STACK_TRACE (the throwable's stack trace, or the builder's message when there
     * is none), CUSTOM_DATA ("key=value" lines, sorted by key) and SHARED_PREFERENCES
     * ("name.key=value" lines of each configured SharedPreferences name). When the builder ends
     * the application, the report is sent before the previous
     * handler runs.
     */
    public final void a(d report) {
        final Map fields = new LinkedHashMap();
        if (report.c() != null) {
            StringWriter trace = new StringWriter();
            report.c().printStackTrace(new PrintWriter(trace));
            fields.put(ReportField.STACK_TRACE.name(), trace.toString());
        } else {
            fields.put(ReportField.STACK_TRACE.name(), report.a());
        }
        Map custom;
        // Iterating a synchronized map needs its lock. Copying under it gives a snapshot that
        // later puts can't change mid-report.
        synchronized (customData) {
            custom = new TreeMap(customData);
        }
        // Values of this report override custom data under the same key.
        custom.putAll(report.d());
        fields.put(ReportField.CUSTOM_DATA.name(), lines("", custom));
        StringBuilder preferences = new StringBuilder();
        for (String name : b.sharedPreferencesNames()) {
            // A name with no stored preferences gives an empty map and adds no lines.
            preferences.append(lines(name + ".", a.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        }
        fields.put(ReportField.SHARED_PREFERENCES.name(), preferences.toString());

        // Sent off the calling thread, since network access on Android's main thread throws
        // NetworkOnMainThreadException.
        Thread sender = new Thread("ACRA sender") {
            @Override
            public void run() {
                send(fields);
            }
        };
        sender.start();
        if (report.h()) {
            try {
                sender.join();
            } catch (InterruptedException ignored) {
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(report.b(), report.c());
            }
        }
    }

    private static String lines(String prefix, Map values) {
        StringBuilder text = new StringBuilder();
        // Copied into a TreeMap so lines come sorted by key. The keys must be mutually comparable,
        // as strings are.
        for (Iterator iterator = new TreeMap(values).entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Values are appended by their string form; a null value prints "null".
            text.append(prefix).append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    /**
     * JSON type: one object of the fields; FORM type: the fields form-encoded. A login adds basic
     * authentication. Failures are only logged.
     */
    private void send(Map fields) {
        try {
            String body;
            String contentType;
            if (b.type() == HttpSender.Type.JSON) {
                body = new JSONObject(fields).toString();
                contentType = "application/json";
            } else {
                StringBuilder form = new StringBuilder();
                // The fields go in the LinkedHashMap's insertion order: STACK_TRACE, CUSTOM_DATA,
                // SHARED_PREFERENCES.
                for (Iterator iterator = fields.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
                }
                body = form.toString();
                contentType = "application/x-www-form-urlencoded";
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(b.formUri()).openConnection();
            // 5 s to connect and 20 s to read. For a report that ends the app, the join above can
            // wait that long.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(b.method().name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            if (b.login() != null) {
                String credentials = b.login() + ":" + b.password();
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the exchange. Any status is only logged, and
            // nothing is retried.
            Log.i("ACRA", "Report sent, response " + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException ex) {
            Log.e("ACRA", "Report not sent", ex);
        }
    }
}
