package com.e1c.g5rt.server.repomanager.webapp.internal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.web.reactive.server.WebTestClient;

import repomanager.stubs.gitlab.GitLabStandIn;
import repomanager.stubs.host.HostApplication;

/**
 * Runs the web application in the host stand-in on a free port, as the server loads it, with a
 * GitLab stand-in on another free loopback port; {@link #api} signs in as the users file's user.
 */
@SpringBootTest(classes = HostApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {

    protected static final String USER = "repo-admin";
    protected static final String PASSWORD = "repo-admin-password";
    protected static final String API = "/repo-manager/api/v1";
    protected static final String TOKEN = "test-token";
    protected static final GitLabStandIn GITLAB = startGitLab();

    @LocalServerPort
    private int port;

    protected WebTestClient anonymous;

    protected WebTestClient api;

    @BeforeEach
    void signIn() {
        anonymous = WebTestClient.bindToServer().baseUrl("http://127.0.0.1:" + port)
                .responseTimeout(Duration.ofSeconds(60)).build();
        api = anonymous.mutate().defaultHeaders(headers -> headers.setBasicAuth(USER, PASSWORD)).build();
    }

    private static GitLabStandIn startGitLab() {
        try {
            return GitLabStandIn.start(0, Map.of("root", TOKEN));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The query of a hosted request on the GitLab stand-in.
     */
    protected static String hosting() {
        return "repository-hosting-uri=" + GITLAB.baseUrl() + "&repository-hosting-type=gitlab";
    }
}
