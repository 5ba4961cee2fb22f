package com.e1c.g5rt.server.repomanager.webapp.internal;

import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Keeps the host stand-in on Reactor Netty, as the server runs the web application: the test class
 * path also holds Jetty (for the git HTTP test server), which Spring Boot would otherwise prefer.
 * The host's component scan finds this class in the tests and in {@code mvn -pl webapp exec:java}.
 */
@Configuration(proxyBeanMethods = false)
class ReactorNettyHost {

    @Bean
    NettyReactiveWebServerFactory nettyReactiveWebServerFactory() {
        return new NettyReactiveWebServerFactory();
    }
}
