// Stand-in (stubs/repomanager-app-api): asks for one deploy key.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class DeployKeyQuery {

    private final HostedRepositoryId repositoryId;
    private final String keyId;

    private DeployKeyQuery(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.keyId = builder.keyId;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getKeyId() {
        return keyId;
    }

    @Override
    public String toString() {
        return "DeployKeyQuery{repositoryId=" + repositoryId + ", keyId=" + keyId + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String keyId;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder deployKeyId(String keyId) {
            this.keyId = keyId;
            return this;
        }

        public DeployKeyQuery build() {
            return new DeployKeyQuery(this);
        }
    }
}
