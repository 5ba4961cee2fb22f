package com.e1c.g5rt.server.repomanager.webapp.internal.hosted;

import static org.hamcrest.Matchers.contains;

import com.e1c.g5rt.server.repomanager.webapp.internal.ApiTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class HostedBranchTest extends ApiTestSupport {

    @Test
    void createListGetAndDeleteBranches() {
        String id = createRepository("branches");
        hostedPost(id + "/branches", Map.of("branch", "dev", "ref", "main")).exchange()
                .expectStatus().isCreated()
                .expectBody().jsonPath("$.name").isEqualTo("dev").jsonPath("$.commit.message").isEqualTo("Initial commit");
        hostedGet(id + "/branches").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$[*].name").value(contains("dev", "main"))
                .jsonPath("$[1].is-protected").isEqualTo(true)
                .jsonPath("$[0].is-merged").isEqualTo(true)
                .jsonPath("$[0].can-push").isEqualTo(true)
                .jsonPath("$[0].commit.id").isNotEmpty()
                .jsonPath("$[0].commit.author-name").isEqualTo("root")
                .jsonPath("$[0].commit.committed-date").isNotEmpty();
        hostedGet(id + "/branches/dev").exchange().expectStatus().isOk().expectBody().jsonPath("$.name").isEqualTo("dev");
        hostedDelete(id + "/branches/dev").exchange().expectStatus().isNoContent();
        hostedGet(id + "/branches/dev").exchange().expectStatus().isNotFound()
                .expectBody().jsonPath("$.message").isEqualTo("Не удалось найти ветку: \"dev\".");
    }

    @Test
    void deleteMergedBranchesKeepsTheUnmergedOnes() {
        String id = createRepository("merged");
        hostedPost(id + "/branches", Map.of("branch", "done", "ref", "main")).exchange().expectStatus().isCreated();
        seedCommit(id, "open", "open.txt", "open");
        hostedDelete(id + "/merged-branches").exchange().expectStatus().isNoContent();
        hostedGet(id + "/branches").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$[*].name").value(contains("main", "open"));
    }

    @Test
    void mergeabilityAndMerge() {
        String id = createRepository("merge");
        hostedPost(id + "/branches", Map.of("branch", "same", "ref", "main")).exchange().expectStatus().isCreated();
        hostedGet(id + "/branches/main/mergeable", "source-branch=same").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.source-branch").isEqualTo("same")
                .jsonPath("$.target-branch").isEqualTo("main")
                .jsonPath("$.merge-status").isEqualTo("no-changes");
        seedCommit(id, "feature", "feature.txt", "feature");
        hostedGet(id + "/branches/main/mergeable", "source-branch=feature").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.merge-status").isEqualTo("mergeable");
        hostedPost(id + "/branches/main/merge", Map.of("source-branch", "feature", "merge-commit-message", "Merge feature",
                "remove-source-branch", true)).exchange().expectStatus().isOk();
        hostedGet(id + "/branches/main").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.commit.message").isEqualTo("Merge feature");
        hostedGet(id + "/branches/feature").exchange().expectStatus().isNotFound();
    }

    @Test
    void mergeRefusesEqualOrConflictingBranches() {
        String id = createRepository("conflict");
        seedCommit(id, "left", "same.txt", "left");
        seedCommit(id, "right", "same.txt", "right");
        hostedGet(id + "/branches/left/mergeable", "source-branch=right").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.merge-status").isEqualTo("conflicts");
        hostedPost(id + "/branches/left/merge", Map.of("source-branch", "right", "merge-commit-message", "m"))
                .exchange().expectStatus().isUnauthorized()
                .expectBody().jsonPath("$.message").isEqualTo("Ветки \"right\", \"left\" нельзя слить из-за конфликтов.");
        hostedPost(id + "/branches/left/merge", Map.of("source-branch", "left", "merge-commit-message", "m"))
                .exchange().expectStatus().isNotFound()
                .expectBody().jsonPath("$.message").isEqualTo("Ветки \"left\", \"left\" не имеют различий.");
    }

    @Test
    void bodyChecksAnswerBadRequestInOrder() {
        String path = "root%2Fany/branches";
        hostedPost(path, Map.of("branch", "", "ref", "main")).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задано имя ветки.");
        hostedPost(path, Map.of("branch", "b", "ref", "")).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задана ссылка.");
        hostedPost(path + "/main/merge", Map.of("merge-commit-message", "")).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задана исходная ветка.");
        hostedPost(path + "/main/merge", Map.of("source-branch", "b")).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задано сообщение коммита слияния.");
        hostedPost(path + "/main/merge", Map.of("source-branch", "b", "merge-commit-message", "m", "squash", true))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задано сообщение объединённого коммита.");
    }
}
