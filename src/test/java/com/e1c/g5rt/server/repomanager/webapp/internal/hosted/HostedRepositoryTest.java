/*
 * Drives the hosted-repository API through full request and answer cycles. A repository is
 * created, read, found by search, archived and deleted. A zip upload is committed and read back
 * through the archive and branch endpoints. Bad parameters, headers and bodies must each give a
 * 400 with a Russian message. The checks rely only on status codes, headers and JSON fields of the
 * answers.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted;

import static org.assertj.core.api.Assertions.assertThat;

import com.e1c.g5rt.server.repomanager.webapp.internal.ApiTestSupport;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.buffer.PooledDataBuffer;
import org.springframework.http.MediaType;

class HostedRepositoryTest extends ApiTestSupport {

    /**
     * Commit parameters: author, message and target branch main, plus two files-to-commit entries,
     * the folder prefix src/ and the single file doc/readme.txt. The upload test expects only zip
     * entries matched by one of them in the commit, so other/skip.txt stays out.
     */
    private static final String COMMIT_QUERY = "author-email=ann@example.com&author-name=Ann&commit-message=Upload"
            + "&branch=main&files-to-commit=src/&files-to-commit=doc/readme.txt";

    @Test
    void createGetSearchAndDeleteRepository() {
        // Creation answers 201 with the id echoed. The HTTP clone URL must be the hosting base URL
        // plus the id and .git, while iid and the SSH URL only have to be present.
        hostedPost("", Map.of("repository-id", "root/lifecycle", "initial-branch", "main", "repository-name", "Lifecycle"))
                .exchange().expectStatus().isCreated()
                .expectBody()
                .jsonPath("$.repository-id").isEqualTo("root/lifecycle")
                .jsonPath("$.iid").isNotEmpty()
                .jsonPath("$.http-url-to-repo").isEqualTo(GITLAB.baseUrl() + "/root/lifecycle.git")
                .jsonPath("$.ssh-url-to-repo").isNotEmpty();
        // The id is one path segment, so its slash travels percent-encoded as %2F.
        hostedGet("root%2Flifecycle").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.repository-id").isEqualTo("root/lifecycle");
        // A partial term matches. Comparing the $[*] result to a single string passes only when
        // the search returns exactly one repository.
        hostedGet("", "search=lifecyc").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$[*].repository-id").isEqualTo("root/lifecycle");
        hostedGet("root%2Flifecycle/archive.zip", "ref=main").exchange().expectStatus().isOk();
        hostedDelete("root%2Flifecycle").exchange().expectStatus().isNoContent();
        // After deletion the same lookup must answer 404 with the message that the repository is
        // not found.
        hostedGet("root%2Flifecycle").exchange().expectStatus().isNotFound()
                .expectBody().jsonPath("$.message").isEqualTo("Репозиторий не найден.");
    }

    @Test
    void commitFromZipThenArchiveHoldsTheNamedFiles() throws IOException {
        String id = createRepository("upload");
        // A 300 000-byte binary entry from a Random seeded with 7, so each run sends the same
        // bytes; it is compared byte for byte after the round trip.
        byte[] big = new byte[300_000];
        new Random(7).nextBytes(big);
        byte[] zip = zip(Map.of("src/big.bin", big, "src/a/one.txt", "one".getBytes(),
                "doc/readme.txt", "doc".getBytes(), "other/skip.txt", "skip".getBytes()));
        // Emptied before the upload so that the release check after it covers only the buffers of
        // this request.
        RequestBodyBuffers.BUFFERS.clear();
        api.post().uri(hosted(id + "/commits", COMMIT_QUERY)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN)
                .contentType(MediaType.valueOf("application/zip")).bodyValue(zip)
                .exchange().expectStatus().isOk();
        // Every recorded body buffer must be released once the answer is in. isNotEmpty keeps the
        // check from passing when no buffer was recorded at all.
        assertThat(RequestBodyBuffers.BUFFERS).as("body buffers released").isNotEmpty()
                .noneMatch(PooledDataBuffer::isAllocated);

        byte[] archive = hostedGet(id + "/archive.zip", "ref=main").exchange().expectStatus().isOk()
                .expectHeader().valueEquals("Content-Disposition", "attachment; filename=\"archive.zip\"")
                .expectBody(byte[].class).returnResult().getResponseBody();
        Map<String, byte[]> files = unzip(archive);
        // README.md comes from repository creation, and the other three names are the entries
        // matched by src/ or doc/readme.txt; other/skip.txt must be absent.
        assertThat(files).containsOnlyKeys("README.md", "src/big.bin", "src/a/one.txt", "doc/readme.txt");
        assertThat(files.get("src/big.bin")).isEqualTo(big);
        assertThat(new String(files.get("README.md"))).isEqualTo("# upload");
        // The head commit of main must carry the message and author given in COMMIT_QUERY.
        hostedGet(id + "/branches/main").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.commit.message").isEqualTo("Upload")
                .jsonPath("$.commit.author-name").isEqualTo("Ann")
                .jsonPath("$.commit.author-email").isEqualTo("ann@example.com");
    }

    @Test
    void requestChecksAnswerBadRequest() {
        String base = API + "/hosted/repository/root%2Fx";
        // With no hosting URI and no authorization header, the URI message is expected, so the URI
        // check runs before the header check.
        api.get().uri(base + "?repository-hosting-type=gitlab").exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан параметр запроса \"repository-hosting-uri\".");
        api.get().uri(base + "?repository-hosting-uri=" + GITLAB.baseUrl()).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN)
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан параметр запроса \"repository-hosting-type\".");
        // An unsupported hosting type, here svn, is quoted in the message.
        api.get().uri(base + "?repository-hosting-uri=" + GITLAB.baseUrl() + "&repository-hosting-type=svn")
                .header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Неподдерживаемый тип хостинга репозиториев: svn.");
        api.get().uri(hosted("root%2Fx")).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан заголовок \"X-1C-RepositoryAuthorization\".");
        // A wrong token gives a 400 with the invalid-token message, not a 401.
        api.get().uri(hosted("root%2Fx")).header(REPOSITORY_AUTHORIZATION, "ApiKey wrong").exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Недействительный токен.");
    }

    @Test
    void creationAndCommitFailuresAreReported() throws IOException {
        // An empty repository-id gives the message that the id is not set.
        hostedPost("", Map.of("repository-id", "", "initial-branch", "main", "repository-name", "x"))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан идентификатор репозитория.");
        String id = createRepository("taken");
        // Posting root/taken again after createRepository("taken") must give the already-exists
        // message.
        hostedPost("", Map.of("repository-id", "root/taken", "initial-branch", "main", "repository-name", "taken"))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Репозиторий с указанным именем уже существует.");
        // A zip content type with no body at all gives the message that no source code was
        // provided.
        api.post().uri(hosted(id + "/commits", COMMIT_QUERY)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN)
                .contentType(MediaType.valueOf("application/zip"))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Исходный код не предоставлен.");
        // Once another branch holds a commit, a zip commit is refused with the message that the
        // repository must be empty.
        seedCommit(id, "dev", "dev.txt", "dev");
        api.post().uri(hosted(id + "/commits", COMMIT_QUERY)).header(REPOSITORY_AUTHORIZATION, "ApiKey " + TOKEN)
                .contentType(MediaType.valueOf("application/zip")).bodyValue(zip(Map.of("src/a.txt", new byte[] { 1 })))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Репозиторий должен быть пустым.");
    }
}
