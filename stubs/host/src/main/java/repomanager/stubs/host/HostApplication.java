// Stand-in for the server that loads the repository manager web application: a Spring Boot WebFlux
// application on Reactor Netty that scans the web application and the stand-in services, runs
// their lifecycle methods and serves on the address and port of the settings server.address and
// server.port (application.properties: 127.0.0.1:8080).
package repomanager.stubs.host;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.embedded.netty.NettyReactiveWebServerFactory;
import org.springframework.context.annotation.Bean;

import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;

@SpringBootApplication(scanBasePackages = { "com.e1c", "repomanager.stubs" })
public class HostApplication {

    public static void main(String[] args) {
        SpringApplication.run(HostApplication.class, args);
    }

    /**
     * Reactor Netty, as the server runs the web application, even where Jetty is on the class path
     * too (the tests' git HTTP server).
     */
    @Bean
    public NettyReactiveWebServerFactory nettyReactiveWebServerFactory() {
        return new NettyReactiveWebServerFactory();
    }

    /**
     * The scheduler the web application's controllers run their work on.
     */
    @Bean
    public Scheduler repoManagerScheduler() {
        return Schedulers.boundedElastic();
    }
}
