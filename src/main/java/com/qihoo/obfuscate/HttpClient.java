/*
 * Sends requests over HttpURLConnection and reads whole answers as UTF-8 text. get and post both
 * go through request, which rewrites the URL with target and attaches the shared cookie list.
 * request turns any status of 400 or more, and any I/O failure, into null. The cookies field is
 * public and shared by every caller of the single instance. targetHost and ImageLoadTask reuse
 * target, so host names and picture URLs are redirected the same way.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The plug-in's one HTTP client: blocking GET and form POST that return the answer's text, or null
 * when there is none. The cookies are sent with every request. Unless the system property
 * plugin.server holds a base such as http://127.0.0.1:PORT, each request goes to the URL in the
 * code; when it is set, that base replaces the URL's scheme, host and port.
 */
public final class HttpClient {

    /** The property that points the requests at another server. */
    public static final String SERVER_PROPERTY = "plugin.server";

    /**
     * Used for both connecting and reading, so a stalled request can wait up to 20 seconds at each
     * stage.
     */
    private static final int TIMEOUT_MS = 20000;

    private static HttpClient instance;

    /** Cookie strings such as "Q=..." and "T=..."; null or empty entries are left out. */
    public String[] cookies;

    /** One client serves the whole process; the context is not needed. */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            // Created lazily; the lock makes threads that ask at the same time get the same
            // client.
            instance = new HttpClient();
        }
        return instance;
    }

    public String get(String url) {
        // A null body makes request send a GET.
        return request(url, null, null);
    }

    /**
     * Posts the pairs form-encoded in the given charset (null means UTF-8). A pair with a null
     * value is sent as an empty value.
     */
    public String post(String url, List<? extends NameValuePair> params, String charset) {
        String encoding = charset == null ? "UTF-8" : charset;
        StringBuilder body = new StringBuilder();
        try {
            // params must not be null; only I/O errors are turned into null here.
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // An unsupported charset throws UnsupportedEncodingException, which is an
                // IOException, so the method returns null; the pairs a=x y and b=null give
                // "a=x+y&b=".
                body.append(URLEncoder.encode(pair.getName(), encoding)).append('=');
                if (pair.getValue() != null) {
                    body.append(URLEncoder.encode(pair.getValue(), encoding));
                }
            }
            return request(url, body.toString().getBytes(encoding),
                    "application/x-www-form-urlencoded; charset=" + encoding);
        } catch (IOException e) {
            return null;
        }
    }

    /** The URL that a request really goes to (see the class comment). */
    public static String target(String url) throws IOException {
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        // All trailing slashes are dropped, so a base ending in "/" does not give a double slash
        // before the path.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // getFile keeps the path and query but not the fragment, so a URL with path /p and query
        // x=1 becomes the base followed by "/p?x=1"; a malformed URL throws MalformedURLException,
        // an IOException.
        return base + new URL(url).getFile();
    }

    private String request(String url, byte[] body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Cookies go with GET and POST alike; an empty header is not sent at all.
            String cookie = cookieHeader();
            if (cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                // The method, the output flag and the content type must be set before
                // getOutputStream opens the body.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // Any status of 400 or above gives null without reading the error body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    text.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return text.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Timeouts and connection failures are IOExceptions too, so they also give null.
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on every path, including the early return for an error status.
                connection.disconnect();
            }
        }
    }

    private String cookieHeader() {
        StringBuilder header = new StringBuilder();
        // The field is read once, so the loop walks one array even if another thread replaces
        // cookies in the meantime.
        String[] list = cookies;
        if (list != null) {
            for (String cookie : list) {
                if (!TextUtils.isEmpty(cookie)) {
                    header.append(header.length() > 0 ? "; " : "").append(cookie);
                }
            }
        }
        return header.toString();
    }

    /** The host that a request to the given host really goes to (see the class comment). */
    public static String targetHost(String host) {
        try {
            // The host is wrapped as a root URL so that target can rewrite it; with no base set
            // the same host comes back, and a host that makes a malformed URL is returned as
            // given.
            return new URL(target("http://" + host + "/")).getHost();
        } catch (IOException e) {
            return host;
        }
    }
}
