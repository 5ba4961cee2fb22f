// Stand-in for the repository manager application's key pair provider: generates a real key pair
// with the JDK; the public key in OpenSSH form ("ssh-rsa <base64> repo-manager"), the private key
// as PKCS#8 PEM ("-----BEGIN PRIVATE KEY-----").
package repomanager.stubs.app;

import com.e1c.g5rt.server.repomanager.app.api.secret.KeyPairProvider;
import com.e1c.g5rt.server.repomanager.app.api.secret.KeyPairSpec;
import com.e1c.g5rt.server.repomanager.app.api.secret.SshKeyPair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

@Component
public class RsaKeyPairProvider implements KeyPairProvider {

    @Override
    public Mono<SshKeyPair> generate(KeyPairSpec spec) {
        return Mono.fromCallable(() -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(spec.getAlgorithm());
            generator.initialize(spec.getKeySize());
            KeyPair pair = generator.generateKeyPair();
            String publicKey = "ssh-rsa " + Base64.getEncoder().encodeToString(sshRsaBlob((RSAPublicKey) pair.getPublic()))
                    + " repo-manager";
            String privateKey = "-----BEGIN PRIVATE KEY-----\n"
                    + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(pair.getPrivate().getEncoded())
                    + "\n-----END PRIVATE KEY-----\n";
            return new SshKeyPair(publicKey.getBytes(StandardCharsets.UTF_8), privateKey.getBytes(StandardCharsets.UTF_8));
        }).subscribeOn(Schedulers.boundedElastic());
    }

    /**
     * The SSH wire form of an RSA public key (RFC 4253): "ssh-rsa", e, n.
     */
    private static byte[] sshRsaBlob(RSAPublicKey key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeString(out, "ssh-rsa".getBytes(StandardCharsets.US_ASCII));
        writeString(out, key.getPublicExponent().toByteArray());
        writeString(out, key.getModulus().toByteArray());
        return bytes.toByteArray();
    }

    private static void writeString(DataOutputStream out, byte[] value) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }
}
