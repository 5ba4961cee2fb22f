/**
 * Stand-in for the server's HTTP server module: the types by which a web application registers.
 */
module com.e1c.g5rt.server.http.server {
    requires transitive spring.context;
    exports com.e1c.g5rt.server.http.server.webapps;
}
