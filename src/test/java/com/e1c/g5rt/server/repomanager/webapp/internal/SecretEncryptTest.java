package com.e1c.g5rt.server.repomanager.webapp.internal;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

import com.fasterxml.jackson.databind.JsonNode;

class SecretEncryptTest extends ApiTestSupport {

    @Value("${repo-manager.secret.key-file}")
    private Resource keyFile;

    private JsonNode encrypt(String secret) {
        return api.post().uri(API + "/secrets/encrypt")
                .bodyValue(Map.of("secret", Base64.getEncoder().encodeToString(secret.getBytes(StandardCharsets.UTF_8)),
                        "algorithm", "aes_256_gcm"))
                .exchange()
                .expectStatus().isOk()
                .expectBody(JsonNode.class).returnResult().getResponseBody();
    }

    @Test
    void encryptedSecretDecryptsWithTheConfiguredKey() throws Exception {
        JsonNode first = encrypt("s3cret value");
        JsonNode second = encrypt("s3cret value");
        assertThat(first.get("algorithm").asText()).isEqualTo("AES_256_GCM");
        byte[] encrypted = first.get("secret").binaryValue();
        assertThat(encrypted).isNotEqualTo(second.get("secret").binaryValue());

        byte[] key = Base64.getDecoder().decode(new String(keyFile.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOf(encrypted, 12)));
        byte[] plain = cipher.doFinal(encrypted, 12, encrypted.length - 12);
        assertThat(new String(plain, StandardCharsets.UTF_8)).isEqualTo("s3cret value");
    }

    @Test
    void emptyOrUnknownAlgorithmAndEmptySecretAreRejected() {
        api.post().uri(API + "/secrets/encrypt").bodyValue(Map.of("secret", "aGVsbG8=", "algorithm", ""))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан алгоритм шифрования.");
        api.post().uri(API + "/secrets/encrypt").bodyValue(Map.of("secret", "", "algorithm", "AES_256_GCM"))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Не задан секрет.");
        api.post().uri(API + "/secrets/encrypt").bodyValue(Map.of("secret", "aGVsbG8=", "algorithm", "rot13"))
                .exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.message").isEqualTo("Неподдерживаемый алгоритм шифрования: rot13.");
    }
}
