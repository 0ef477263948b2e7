/*
 * Holds the pieces of an HTTP request: the URL, the method (GET by default), parameter and header
 * lists, and the host and path split from the URL at construction. Instances come only from the
 * static a(String), which returns null instead of throwing when the split fails. For GET, a()
 * appends the string b.a.a.a.a.m.b0.c.a returns for params; for POST it returns url unchanged.
 * toString builds its own param.a()=param.b() pairs joined by "&".
 */
package com.miui.zeus.mimo.sdk.server.http;

import b.a.a.a.a.j.g.c;
import b.a.a.a.a.m.m;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    private String url;
    private Method method = Method.GET;
    private String host;
    private String path;
    private List<c> params = new ArrayList<>();
    private List<c> headers = new ArrayList<>();

    private HttpRequest(String url) {
        this.url = url;
        int indexOf = this.url.indexOf("://");
        if (indexOf >= 0) {
            String fullUrl = this.url;
            String rest = fullUrl.substring(indexOf + 3, fullUrl.length());
            int slashIndex = rest.indexOf("/");
            this.host = rest.substring(0, slashIndex);
            this.path = rest.substring(slashIndex, rest.contains("?") ? rest.indexOf("?") : rest.length());
        }
    }

    public static HttpRequest a(String url) {
        try {
            return new HttpRequest(url);
        } catch (Exception e) {
            m.b(TAG, "Exception when building http request for " + url, e);
            return null;
        }
    }

    public String a() {
        if (this.method == Method.GET) {
            String query = b.a.a.a.a.m.b0.c.a(this.params);
            String base = this.url;
            // A "?" is added only when missing, so query text follows any existing query directly.
            if (!base.contains("?")) {
                base = base + "?";
            }
            return base + query;
        }
        return this.url;
    }

    public void a(Method method) {
        this.method = method;
    }

    public void a(String name, String value) {
        this.headers.add(new c(name, value));
    }

    public List<c> b() {
        return this.headers;
    }

    /**
     * Replaces only url; host and path keep the values parsed in the constructor.
     */
    public void b(String url) {
        this.url = url;
    }

    public void b(String name, String value) {
        this.params.add(new c(name, value));
    }

    public String c() {
        return this.host;
    }

    public Method d() {
        return this.method;
    }

    public String e() {
        return this.path;
    }

    public List<c> f() {
        return this.params;
    }

    public String g() {
        return this.url;
    }

    @Override
    public String toString() {
        String query;
        try {
            query = "";
            boolean first = true;
            for (c param : this.params) {
                if (first) {
                    first = false;
                } else {
                    query = query + "&";
                }
                query = query + param.a() + "=" + param.b();
            }
            String base = this.url;
            if (!base.contains("?")) {
                base = base + "?";
            }
            return base + query;
        } catch (Exception e) {
            return this.url;
        }
    }

    public enum Method {
        POST,
        GET
    }
}
