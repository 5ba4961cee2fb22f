// Stand-in (stubs/repomanager-app-api): the kind of key pair to generate.
package com.e1c.g5rt.server.repomanager.app.api.secret;

public final class KeyPairSpec {

    private final String algorithm;
    private final int keySize;

    private KeyPairSpec(String algorithm, int keySize) {
        this.algorithm = algorithm;
        this.keySize = keySize;
    }

    /**
     * RSA with a 3072-bit key.
     */
    public static KeyPairSpec defaults() {
        return new KeyPairSpec("RSA", 3072);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getKeySize() {
        return keySize;
    }
}
