// Stand-in (stubs/http-server): a web application that the HTTP server hosts.
package com.e1c.g5rt.server.http.server.webapps;

public interface WebApp {
    WebAppInfo getWebAppInfo();
}
