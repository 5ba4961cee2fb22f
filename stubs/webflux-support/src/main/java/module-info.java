/**
 * Stand-in for the server's WebFlux support module: API failure exceptions and the HTTP answers
 * they become.
 */
module com.e1c.g5rt.server.webflux.support {
    requires transitive com.e1c.g5i18n;
    requires transitive spring.web;
    requires spring.webflux;
    requires spring.context;
    requires spring.core;
    requires spring.beans;
    requires reactor.core;
    requires org.reactivestreams;
    requires com.fasterxml.jackson.databind;
    requires org.slf4j;
    exports com.e1c.g5rt.server.webflux.support.failures.exceptions;
    exports com.e1c.g5rt.server.webflux.support.failures.mapping;
}
