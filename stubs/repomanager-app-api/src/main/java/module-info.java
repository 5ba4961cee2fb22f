/**
 * Stand-in for the repository manager application API: the hosted, remote and secret services
 * and their models.
 */
module com.e1c.g5rt.server.repomanager.app.api {
    requires transitive com.e1c.g5i18n;
    requires transitive com.e1c.g5rt.server.repomanager.domain;
    requires transitive com.e1c.g5rt.server.webflux.support;
    requires transitive reactor.core;
    requires transitive org.reactivestreams;
    exports com.e1c.g5rt.server.repomanager.app.api.hosted;
    exports com.e1c.g5rt.server.repomanager.app.api.hosted.spi;
    exports com.e1c.g5rt.server.repomanager.app.api.remote;
    exports com.e1c.g5rt.server.repomanager.app.api.secret;
}
