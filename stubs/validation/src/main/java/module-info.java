/**
 * Stand-in for the server's validation module: rules registered per type and context name, and
 * the service that runs them.
 */
module com.e1c.g5rt.server.validation {
    requires transitive com.e1c.g5i18n;
    requires transitive spring.context;
    requires com.e1c.g5rt.server.webflux.support;
    requires spring.beans;
    exports com.e1c.g5rt.server.validation.api;
    exports com.e1c.g5rt.server.validation.config;
    exports com.e1c.g5rt.server.validation.spi;
    exports com.e1c.g5rt.server.validation.internal to spring.beans, spring.context;
}
