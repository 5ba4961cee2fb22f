package com.e1c.g5rt.server.repomanager.webapp.internal;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;

import repomanager.stubs.host.WebAppRegistry;

class StartAndSignInTest extends ApiTestSupport {

    @Autowired
    private WebAppRegistry registry;

    @Test
    void hostRegistersAndStartsTheWebApp() {
        assertThat(registry.getRegistered()).containsKey(RepoManagerWebApp.APP_ID);
        assertThat(registry.getRegistered().get(RepoManagerWebApp.APP_ID).getSessionName())
                .isEqualTo("repo_management_session");
        assertThat(registry.isStarted(RepoManagerWebApp.APP_ID)).isTrue();
    }

    @Test
    void requestWithoutCredentialsIsChallenged() {
        anonymous.get().uri(API + "/hosted/repository?search=x").exchange()
                .expectStatus().isUnauthorized()
                .expectHeader().valueEquals(HttpHeaders.WWW_AUTHENTICATE, "Basic")
                .expectBody().jsonPath("$.message").isEqualTo("Требуется авторизация.");
        anonymous.get().uri(API + "/secrets/encrypt").header(HttpHeaders.AUTHORIZATION, "Bearer abc").exchange()
                .expectStatus().isUnauthorized();
    }

    @Test
    void wrongPasswordOrUnknownUserIsUnauthorized() {
        anonymous.get().uri(API + "/hosted/repository?search=x")
                .headers(headers -> headers.setBasicAuth(USER, "wrong")).exchange()
                .expectStatus().isUnauthorized()
                .expectHeader().valueEquals(HttpHeaders.WWW_AUTHENTICATE, "Basic");
        anonymous.get().uri(API + "/hosted/repository?search=x")
                .headers(headers -> headers.setBasicAuth("nobody", PASSWORD)).exchange()
                .expectStatus().isUnauthorized();
    }

    @Test
    void undecodableOrColonlessCredentialsAreBadRequests() {
        anonymous.get().uri(API + "/hosted/repository?search=x").header(HttpHeaders.AUTHORIZATION, "Basic %%%")
                .exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не удалось декодировать заголовок \"Authorization\".");
        anonymous.get().uri(API + "/hosted/repository?search=x").header(HttpHeaders.AUTHORIZATION, "Basic dXNlcg==")
                .exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не удалось разобрать заголовок \"Authorization\".");
    }

    @Test
    void signedInUserReachesTheRequestChecks() {
        api.get().uri(API + "/hosted/repository?search=x").exchange()
                .expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан параметр запроса \"repository-hosting-uri\".");
    }
}
