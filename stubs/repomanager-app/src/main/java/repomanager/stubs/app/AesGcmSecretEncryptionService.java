// Stand-in for the repository manager application's secret encryption: AES-256-GCM with the JDK,
// with the key read from the key file of the setting repo-manager.secret.key-file (the Base64 of 32
// bytes). The answer is a random 12-byte nonce followed by the ciphertext and its 16-byte tag.
package repomanager.stubs.app;

import com.e1c.g5rt.server.repomanager.app.api.secret.EncryptSecretRequest;
import com.e1c.g5rt.server.repomanager.app.api.secret.EncryptedSecret;
import com.e1c.g5rt.server.repomanager.app.api.secret.SecretAlgorithm;
import com.e1c.g5rt.server.repomanager.app.api.secret.SecretEncryptionService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
public class AesGcmSecretEncryptionService implements SecretEncryptionService {

    static final int NONCE_LENGTH = 12;
    static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    public AesGcmSecretEncryptionService(@Value("${repo-manager.secret.key-file}") Resource keyFile)
            throws IOException {
        try (InputStream in = keyFile.getInputStream()) {
            byte[] bytes = Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
            if (bytes.length != 32) {
                throw new IllegalArgumentException("The secret key file must hold the Base64 of 32 bytes: " + keyFile);
            }
            key = new SecretKeySpec(bytes, "AES");
        }
    }

    @Override
    public Mono<EncryptedSecret> encrypt(EncryptSecretRequest request) {
        return Mono.fromCallable(() -> new EncryptedSecret(encrypt(request.getSecret()), SecretAlgorithm.AES_256_GCM));
    }

    private byte[] encrypt(byte[] secret) throws GeneralSecurityException {
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
        byte[] ciphertext = cipher.doFinal(secret);
        return ByteBuffer.allocate(nonce.length + ciphertext.length).put(nonce).put(ciphertext).array();
    }
}
