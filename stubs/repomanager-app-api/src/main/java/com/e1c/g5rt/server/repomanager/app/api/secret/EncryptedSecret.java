// Stand-in (stubs/repomanager-app-api): an encrypted secret and the algorithm it was encrypted with.
package com.e1c.g5rt.server.repomanager.app.api.secret;

public final class EncryptedSecret {

    private final byte[] secret;
    private final SecretAlgorithm algorithm;

    public EncryptedSecret(byte[] secret, SecretAlgorithm algorithm) {
        this.secret = secret;
        this.algorithm = algorithm;
    }

    public byte[] getSecret() {
        return secret;
    }

    public SecretAlgorithm getAlgorithm() {
        return algorithm;
    }
}
