// Stand-in (stubs/repomanager-app-api): a secret to encrypt and the algorithm to use.
package com.e1c.g5rt.server.repomanager.app.api.secret;

public final class EncryptSecretRequest {

    private final byte[] secret;
    private final SecretAlgorithm algorithm;

    private EncryptSecretRequest(Builder builder) {
        this.secret = builder.secret;
        this.algorithm = builder.algorithm;
    }

    public static Builder builder() {
        return new Builder();
    }

    public byte[] getSecret() {
        return secret;
    }

    public SecretAlgorithm getAlgorithm() {
        return algorithm;
    }

    @Override
    public String toString() {
        return "EncryptSecretRequest{algorithm=" + algorithm + "}";
    }

    public static final class Builder {
        private byte[] secret;
        private SecretAlgorithm algorithm;

        private Builder() {
        }

        public Builder secret(byte[] secret) {
            this.secret = secret;
            return this;
        }

        public Builder algorithm(SecretAlgorithm algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public EncryptSecretRequest build() {
            return new EncryptSecretRequest(this);
        }
    }
}
