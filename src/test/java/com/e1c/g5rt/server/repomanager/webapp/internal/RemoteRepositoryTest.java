package com.e1c.g5rt.server.repomanager.webapp.internal;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.http.server.GitServlet;
import org.eclipse.jgit.junit.TestRepository;
import org.eclipse.jgit.junit.http.AppServer;
import org.eclipse.jgit.junit.ssh.SshTestGitServer;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.transport.resolver.FileResolver;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.buffer.PooledDataBuffer;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * The remote endpoints against git servers on loopback that serve one seeded repository: over
 * HTTP with a password (AppServer's agitter/letmein) and over SSH with a key.
 */
class RemoteRepositoryTest extends ApiTestSupport {

    private static final String AUTH = "X-1C-RepositoryAuthorization";
    private static final String REMOTE = API + "/remote/repository-";
    private static final MediaType ZIP = MediaType.parseMediaType("application/zip");

    @TempDir
    static Path dir;
    private static Repository served;
    private static RevCommit tagged;
    private static AppServer http;
    private static SshTestGitServer ssh;
    private static String httpUri;
    private static String sshUri;
    private static String keyAuth;

    @BeforeAll
    static void startGitServers() throws Exception {
        served = Git.init().setBare(true).setInitialBranch("main").setDirectory(dir.resolve("seeded.git").toFile())
                .call().getRepository();
        TestRepository<Repository> seed = new TestRepository<>(served);
        tagged = seed.branch("main").commit().add("README.md", "hello").add("src/a.txt", "a").create();
        seed.update("refs/tags/v1", seed.tag("v1", tagged));
        seed.update("refs/heads/dev", tagged);
        seed.branch("main").commit().add("b.txt", "b").create();

        http = new AppServer();
        GitServlet servlet = new GitServlet();
        servlet.setRepositoryResolver(new FileResolver<>(dir.toFile(), true));
        ServletContextHandler context = http.addContext("/git");
        context.addServlet(new ServletHolder(servlet), "/*");
        http.authBasic(context);
        http.setUp();
        httpUri = "http://127.0.0.1:" + http.getPort() + "/git/seeded.git";

        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair user = rsa.generateKeyPair();
        ssh = new SshTestGitServer("git", user.getPublic(), served, rsa.generateKeyPair()) {
            {
                server.setHost("127.0.0.1");
            }
        };
        sshUri = "ssh://git@127.0.0.1:" + ssh.start() + "/seeded.git";
        String pem = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(user.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        keyAuth = "PrivateKey " + base64(pem);
    }

    @AfterAll
    static void stopGitServers() throws Exception {
        ssh.stop();
        http.tearDown();
        served.close();
    }

    @Test
    void branchesOverSshListEveryBranchWithItsCommit() throws IOException {
        api.get().uri(REMOTE + "branches?remote-uri={uri}", sshUri).header(AUTH, keyAuth).exchange()
                .expectStatus().isOk()
                .expectBody().json("[{name:'dev',commit:{id:'" + tagged.name() + "'}},"
                        + "{name:'main',commit:{id:'" + served.resolve("main").name() + "'}}]");
    }

    @Test
    void archiveOverSshZipsTheTreeOfTheRef() throws IOException {
        byte[] zip = api.get().uri(REMOTE + "archive.zip?remote-uri={uri}&ref=v1", sshUri).header(AUTH, keyAuth)
                .exchange()
                .expectStatus().isOk()
                .expectHeader().contentType(ZIP)
                .expectHeader().valueEquals(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"archive.zip\"")
                .expectBody(byte[].class).returnResult().getResponseBody();
        Map<String, byte[]> files = unzip(zip);
        assertThat(files).containsOnlyKeys("README.md", "src/a.txt");
        assertThat(new String(files.get("README.md"), StandardCharsets.UTF_8)).isEqualTo("hello");
        assertThat(new String(files.get("src/a.txt"), StandardCharsets.UTF_8)).isEqualTo("a");
    }

    @Test
    void commitOverHttpPushesTheNamedFilesByTheAuthor() throws IOException {
        RevCommit before = served.parseCommit(served.resolve("main"));
        // Large enough to reach the app in several body buffers, which must be read in order.
        String big = new Random(7).ints(60_000, 'a', 'z' + 1)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        byte[] body = zip(Map.of("src/x.txt", "x".getBytes(StandardCharsets.UTF_8),
                "src/big.txt", big.getBytes(StandardCharsets.UTF_8), "docs/y.txt", "y".getBytes(StandardCharsets.UTF_8),
                "docs/z.txt", "z".getBytes(StandardCharsets.UTF_8), "other.txt", "o".getBytes(StandardCharsets.UTF_8)));
        RequestBodyBuffers.BUFFERS.clear();
        api.post().uri(REMOTE + "commits?remote-uri={uri}&author-email=ann@example.com&author-name=Ann"
                + "&commit-message=Add%20files&branch=main&files-to-commit=src/&files-to-commit=docs/y.txt", httpUri)
                .header(AUTH, "Basic " + base64(base64(AppServer.username) + ":" + base64(AppServer.password)))
                .contentType(ZIP).bodyValue(body).exchange()
                .expectStatus().isOk();
        assertThat(RequestBodyBuffers.BUFFERS).as("body buffers released").isNotEmpty()
                .noneMatch(PooledDataBuffer::isAllocated);

        RevCommit pushed = served.parseCommit(served.resolve("main"));
        assertThat(pushed.getParents()).containsExactly(before);
        assertThat(pushed.getFullMessage()).isEqualTo("Add files");
        assertThat(pushed.getAuthorIdent().getName()).isEqualTo("Ann");
        assertThat(pushed.getAuthorIdent().getEmailAddress()).isEqualTo("ann@example.com");
        Map<String, String> tree = new HashMap<>();
        try (TreeWalk walk = new TreeWalk(served)) {
            walk.addTree(pushed.getTree());
            walk.setRecursive(true);
            while (walk.next()) {
                tree.put(walk.getPathString(), new String(served.open(walk.getObjectId(0)).getBytes(), StandardCharsets.UTF_8));
            }
        }
        assertThat(big.equals(tree.remove("src/big.txt"))).as("src/big.txt committed whole, in order").isTrue();
        assertThat(tree).isEqualTo(Map.of("README.md", "hello", "src/a.txt", "a", "b.txt", "b",
                "src/x.txt", "x", "docs/y.txt", "y"));
    }

    @Test
    void unknownRefIsNotFoundAndUnreachableRemoteIsBadGateway() throws IOException {
        api.get().uri(REMOTE + "archive.zip?remote-uri={uri}&ref=no-such-ref", sshUri).header(AUTH, keyAuth).exchange()
                .expectStatus().isNotFound()
                .expectBody().jsonPath("$.status").isEqualTo(404).jsonPath("$.message").value(m -> assertThat(
                        (String) m).contains("no-such-ref"));
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        api.get().uri(REMOTE + "archive.zip?remote-uri={uri}&ref=main", "http://127.0.0.1:" + closedPort + "/x.git")
                .exchange()
                .expectStatus().isEqualTo(502)
                .expectBody().jsonPath("$.status").isEqualTo(502);
    }

    @Test
    void commitWithoutBodyIsRejected() {
        api.post().uri(REMOTE + "commits?remote-uri={uri}&author-email=a@b&author-name=A&commit-message=m&branch=main"
                + "&files-to-commit=src/", httpUri)
                .header(AUTH, "Basic " + base64(base64(AppServer.username) + ":" + base64(AppServer.password)))
                .contentType(ZIP).exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Исходный код не предоставлен.");
    }

    @Test
    void requestChecksRejectMissingUriBadCredentialsAndSchemeMismatch() {
        String base64 = "Значение должно быть задано в кодировке Base64.";
        String sshExpected = "Ошибка указания настроек репозитория: при указании закрытого ключа ожидается URL"
                + " репозитория с протоколом SSH: ssh://...";
        String httpExpected = "Ошибка указания настроек репозитория: при указании логина и пароля ожидается URL"
                + " репозитория с протоколом HTTP(S): http://...";
        String basic = "Basic " + base64(base64("user") + ":" + base64("password"));
        expectBadRequest(null, keyAuth, "Не задан параметр запроса \"remote-uri\".");
        expectBadRequest(sshUri, "PrivateKey %%%", base64);
        expectBadRequest(httpUri, "Basic %%%", base64);
        expectBadRequest(httpUri, "Basic " + base64(base64("user") + ":%%%"), base64);
        expectBadRequest(httpUri, "Basic " + base64(base64("user") + ":"), "Имя пользователя или пароль заданы неверно.");
        expectBadRequest(httpUri, keyAuth, sshExpected);
        expectBadRequest(sshUri, basic, httpExpected);
        expectBadRequest(sshUri, null, httpExpected);
    }

    private void expectBadRequest(String remoteUri, String auth, String message) {
        api.get().uri(REMOTE + "branches" + (remoteUri == null ? "" : "?remote-uri=" + remoteUri))
                .headers(headers -> {
                    if (auth != null)
                        headers.set(AUTH, auth);
                })
                .exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo(message);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
