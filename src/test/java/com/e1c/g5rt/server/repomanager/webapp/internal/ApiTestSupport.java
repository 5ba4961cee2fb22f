package com.e1c.g5rt.server.repomanager.webapp.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import io.netty.buffer.UnpooledByteBufAllocator;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.core.io.buffer.NettyDataBufferFactory;
import org.springframework.core.io.buffer.PooledDataBuffer;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.springframework.web.util.DefaultUriBuilderFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

import repomanager.stubs.gitlab.GitLabStandIn;
import repomanager.stubs.host.HostApplication;

/**
 * Runs the web application in the host stand-in on a free port, as the server loads it, with a
 * GitLab stand-in on another free loopback port; {@link #api} signs in as the users file's user.
 */
@SpringBootTest(classes = HostApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ApiTestSupport.RequestBodyBuffers.class)
public abstract class ApiTestSupport {

    protected static final String USER = "repo-admin";
    protected static final String PASSWORD = "repo-admin-password";
    protected static final String API = "/repo-manager/api/v1";
    protected static final String TOKEN = "test-token";
    protected static final String REPOSITORY_AUTHORIZATION = "X-1C-RepositoryAuthorization";
    protected static final GitLabStandIn GITLAB = startGitLab();

    @LocalServerPort
    private int port;

    protected WebTestClient anonymous;

    protected WebTestClient api;

    @BeforeEach
    void signIn() {
        anonymous = client("http://127.0.0.1:" + port)
                .codecs(codecs -> codecs.defaultCodecs().maxInMemorySize(-1))
                .responseTimeout(Duration.ofSeconds(60)).build();
        api = anonymous.mutate().defaultHeaders(headers -> headers.setBasicAuth(USER, PASSWORD)).build();
    }

    /**
     * A client that sends URIs as written, so that ids such as root%2Fdemo stay encoded once.
     */
    private static WebTestClient.Builder client(String baseUrl) {
        DefaultUriBuilderFactory uris = new DefaultUriBuilderFactory(baseUrl);
        uris.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.NONE);
        return WebTestClient.bindToServer().uriBuilderFactory(uris);
    }

    private static GitLabStandIn startGitLab() {
        try {
            return GitLabStandIn.start(0, Map.of("root", TOKEN));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A hosted API path on the GitLab stand-in, e.g. hosted("root%2Fdemo/branches", "a=b").
     */
    protected static String hosted(String path, String... query) {
        return API + "/hosted/repository" + (path.isEmpty() ? "" : "/" + path) + "?repository-hosting-uri="
                + GITLAB.baseUrl() + "&repository-hosting-type=gitlab" + (query.length == 0 ? "" : "&" + String.join("&", query));
    }

    protected WebTestClient.RequestHeadersSpec<?> hostedGet(String path, String... query) {
        return api.get().uri(hosted(path, query)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN);
    }

    protected WebTestClient.RequestHeadersSpec<?> hostedDelete(String path) {
        return api.delete().uri(hosted(path)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN);
    }

    protected WebTestClient.RequestHeadersSpec<?> hostedPost(String path, Object body) {
        return api.post().uri(hosted(path)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN).bodyValue(body);
    }

    /**
     * Creates root/&lt;name&gt; with its README commit on main; answers its URL-encoded id.
     */
    protected String createRepository(String name) {
        hostedPost("", Map.of("repository-id", "root/" + name, "initial-branch", "main", "repository-name", name))
                .exchange().expectStatus().isCreated();
        return "root%2F" + name;
    }

    /**
     * Commits a file straight on the GitLab stand-in, creating the branch from main if needed.
     */
    protected static void seedCommit(String repositoryId, String branch, String file, String content) {
        client(GITLAB.baseUrl()).build().post()
                .uri("/api/v4/projects/" + repositoryId + "/repository/commits")
                .header("PRIVATE-TOKEN", TOKEN)
                .bodyValue(Map.of("branch", branch, "start_branch", "main", "commit_message", "Add " + file,
                        "actions", List.of(Map.of("action", "create", "file_path", file, "content", content))))
                .exchange().expectStatus().isCreated();
    }

    protected static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        }
        return bytes.toByteArray();
    }

    protected static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                files.put(entry.getName(), in.readAllBytes());
            }
        }
        return files;
    }

    /**
     * Hands the web application each request body buffer as an unpooled copy and keeps the copies in
     * {@link #BUFFERS}, so that a test sees which of them the application left unreleased.
     */
    public static class RequestBodyBuffers implements WebFilter, Ordered {

        public static final List<PooledDataBuffer> BUFFERS = new CopyOnWriteArrayList<>();

        private final NettyDataBufferFactory unpooled = new NettyDataBufferFactory(UnpooledByteBufAllocator.DEFAULT);

        @Override
        public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
            return chain.filter(exchange.mutate().request(new ServerHttpRequestDecorator(exchange.getRequest()) {
                @Override
                public Flux<DataBuffer> getBody() {
                    return super.getBody().map(buffer -> {
                        DataBuffer copy = unpooled.allocateBuffer(buffer.readableByteCount()).write(buffer);
                        DataBufferUtils.release(buffer);
                        BUFFERS.add((PooledDataBuffer) copy);
                        return copy;
                    });
                }
            }).build());
        }

        @Override
        public int getOrder() {
            return Ordered.HIGHEST_PRECEDENCE;
        }
    }
}
