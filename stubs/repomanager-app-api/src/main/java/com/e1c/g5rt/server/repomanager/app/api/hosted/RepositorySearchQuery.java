// Stand-in (stubs/repomanager-app-api): asks for the repositories whose path contains the id.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class RepositorySearchQuery {

    private final HostedRepositoryId repositoryId;

    private RepositorySearchQuery(Builder builder) {
        this.repositoryId = builder.repositoryId;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    @Override
    public String toString() {
        return "RepositorySearchQuery{repositoryId=" + repositoryId + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public RepositorySearchQuery build() {
            return new RepositorySearchQuery(this);
        }
    }
}
