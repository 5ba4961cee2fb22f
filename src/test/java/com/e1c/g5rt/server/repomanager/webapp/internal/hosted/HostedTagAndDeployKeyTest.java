/*
 * Tests the hosted tag and deploy-key endpoints. Tags are created, listed and deleted, and deploy
 * keys are added from a given public key or generated by the server. Empty body fields must give a
 * 400 with a Russian message. The generation test shows that the answered private key and the
 * stored public key belong together, by rebuilding the OpenSSH public key blob from the private
 * key's exponent and modulus.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted;

import static org.assertj.core.api.Assertions.assertThat;

import com.e1c.g5rt.server.repomanager.webapp.internal.ApiTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HostedTagAndDeployKeyTest extends ApiTestSupport {

    /**
     * An OpenSSH public key line: type, base64 blob and comment. The add test expects it echoed
     * back unchanged.
     */
    private static final String PUBLIC_KEY =
            "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIORhaaROko8f16TzH6cdQuI5+Iyz0g6+KQ68WRNpDDSu ci@example";

    @Test
    void createListAndDeleteTags() {
        String id = createRepository("tags");
        // The tag's commit message must be "Initial commit", so the new repository is expected to
        // start with a commit on main.
        hostedPost(id + "/tags", Map.of("tag-name", "v1", "ref", "main", "message", "Release 1")).exchange()
                .expectStatus().isCreated().expectBody()
                .jsonPath("$.name").isEqualTo("v1")
                .jsonPath("$.message").isEqualTo("Release 1")
                .jsonPath("$.target").isNotEmpty()
                .jsonPath("$.commit.message").isEqualTo("Initial commit");
        // $.length() counts the listed tags: one after creation and zero after deletion.
        hostedGet(id + "/tags").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.length()").isEqualTo(1).jsonPath("$[0].name").isEqualTo("v1");
        hostedDelete(id + "/tags/v1").exchange().expectStatus().isNoContent();
        hostedGet(id + "/tags").exchange().expectStatus().isOk().expectBody().jsonPath("$.length()").isEqualTo(0);
    }

    @Test
    void tagAndDeployKeyBodyChecks() {
        // These posts name root%2Fany, a repository no test creates, so each empty field must be
        // reported before any repository lookup.
        hostedPost("root%2Fany/tags", Map.of("tag-name", "v1", "ref", "", "message", "m")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задана ссылка.");
        hostedPost("root%2Fany/tags", Map.of("tag-name", "v1", "ref", "main", "message", "")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задано сообщение.");
        hostedPost("root%2Fany/tags", Map.of("tag-name", "", "ref", "main", "message", "m")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задано имя метки.");
        hostedPost("root%2Fany/deploy-keys", Map.of("title", "", "key", PUBLIC_KEY)).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задан заголовок.");
        hostedPost("root%2Fany/deploy-keys", Map.of("title", "ci", "key", "")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задан ключ.");
        hostedPost("root%2Fany/deploy-keys/generate", Map.of("title", "")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.message").isEqualTo("Не задан заголовок.");
    }

    @Test
    void addListGetAndDeleteDeployKeys() {
        String id = createRepository("keys");
        // can-push is sent as a JSON boolean and must come back true.
        JsonNode added = hostedPost(id + "/deploy-keys", Map.of("title", "ci", "key", PUBLIC_KEY, "can-push", true))
                .exchange().expectStatus().isCreated().expectBody(JsonNode.class).returnResult().getResponseBody();
        assertThat(added.get("title").asText()).isEqualTo("ci");
        assertThat(added.get("key").asText()).isEqualTo(PUBLIC_KEY);
        assertThat(added.get("can-push").asBoolean()).isTrue();
        // created-at must be present, since a missing field makes get return null and the call
        // throw a NullPointerException, and it must not be JSON null.
        assertThat(added.get("created-at").isNull()).isFalse();
        String keyId = added.get("id").asText();
        hostedGet(id + "/deploy-keys").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.length()").isEqualTo(1).jsonPath("$[0].id").isEqualTo(keyId);
        hostedGet(id + "/deploy-keys/" + keyId).exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.title").isEqualTo("ci");
        hostedDelete(id + "/deploy-keys/" + keyId).exchange().expectStatus().isNoContent();
        hostedGet(id + "/deploy-keys").exchange().expectStatus().isOk().expectBody().jsonPath("$.length()").isEqualTo(0);
    }

    @Test
    void generatedDeployKeyIsThePublicHalfOfTheAnsweredPrivateKey() throws Exception {
        String id = createRepository("generated");
        JsonNode generated = hostedPost(id + "/deploy-keys/generate", Map.of("title", "gen", "can-push", true))
                .exchange().expectStatus().isCreated().expectBody(JsonNode.class).returnResult().getResponseBody();
        assertThat(generated.get("title").asText()).isEqualTo("gen");
        assertThat(generated.get("can-push").asBoolean()).isTrue();
        assertThat(generated.get("created-at").isNull()).isFalse();
        // binaryValue decodes a base64 JSON string, so the PEM text arrives base64-encoded inside
        // the JSON and is turned back into ASCII here.
        String pem = new String(generated.get("private-key").binaryValue(), StandardCharsets.US_ASCII);
        // The regex drops the BEGIN and END armor lines, the MIME decoder skips the line breaks of
        // the PEM body, and the bytes are read as PKCS#8. The cast to RSAPrivateCrtKey gives
        // access to the public exponent and modulus.
        RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""))));

        String listed = hostedGet(id + "/deploy-keys/" + generated.get("id").asText()).exchange()
                .expectStatus().isOk().expectBody(JsonNode.class).returnResult().getResponseBody().get("key").asText();
        // Field 1 of the space-split listed key is the base64 blob, which must equal the one
        // rebuilt from the private key.
        assertThat(listed.split(" ")[1]).isEqualTo(Base64.getEncoder().encodeToString(sshRsaPublicKey(privateKey)));
    }

    /**
     * Builds the SSH wire form of an RSA public key: the name, the exponent e and the modulus n,
     * each written as a 4-byte big-endian length followed by its bytes. BigInteger.toByteArray
     * gives two's-complement bytes, so a value whose top bit is set gets a leading zero byte, as
     * the SSH mpint form needs. For example, e = 65537 gives the 3 bytes 01 00 01, and a 2048-bit
     * modulus gives 257 bytes.
     */
    private static byte[] sshRsaPublicKey(RSAPrivateCrtKey key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] part : new byte[][] { "ssh-rsa".getBytes(StandardCharsets.US_ASCII),
                key.getPublicExponent().toByteArray(), key.getModulus().toByteArray() }) {
            out.writeInt(part.length);
            out.write(part);
        }
        return bytes.toByteArray();
    }
}
