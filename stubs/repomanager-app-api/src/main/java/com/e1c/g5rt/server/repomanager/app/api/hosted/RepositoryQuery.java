// Stand-in (stubs/repomanager-app-api): asks for one repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class RepositoryQuery {

    private final HostedRepositoryId repositoryId;

    private RepositoryQuery(Builder builder) {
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
        return "RepositoryQuery{repositoryId=" + repositoryId + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public RepositoryQuery build() {
            return new RepositoryQuery(this);
        }
    }
}
