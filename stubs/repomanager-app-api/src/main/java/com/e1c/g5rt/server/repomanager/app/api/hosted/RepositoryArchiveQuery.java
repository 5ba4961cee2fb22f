// Stand-in (stubs/repomanager-app-api): asks for a zip of the tree at a reference.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class RepositoryArchiveQuery {

    private final HostedRepositoryId repositoryId;
    private final String ref;

    private RepositoryArchiveQuery(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.ref = builder.ref;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "RepositoryArchiveQuery{repositoryId=" + repositoryId + ", ref=" + ref + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String ref;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder reference(String ref) {
            this.ref = ref;
            return this;
        }

        public RepositoryArchiveQuery build() {
            return new RepositoryArchiveQuery(this);
        }
    }
}
