// Stand-in (stubs/repomanager-app-api): deletes a repository.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class RepositoryDeleteCommand {

    private final HostedRepositoryId repositoryId;

    private RepositoryDeleteCommand(Builder builder) {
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
        return "RepositoryDeleteCommand{repositoryId=" + repositoryId + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public RepositoryDeleteCommand build() {
            return new RepositoryDeleteCommand(this);
        }
    }
}
