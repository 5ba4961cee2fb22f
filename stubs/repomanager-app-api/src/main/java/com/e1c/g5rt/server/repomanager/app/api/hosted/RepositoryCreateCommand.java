// Stand-in (stubs/repomanager-app-api): creates a repository with a first commit on its initial branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class RepositoryCreateCommand {

    private final HostedRepositoryId repositoryId;
    private final String defaultBranch;
    private final String title;

    private RepositoryCreateCommand(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.defaultBranch = builder.defaultBranch;
        this.title = builder.title;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getDefaultBranch() {
        return defaultBranch;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "RepositoryCreateCommand{repositoryId=" + repositoryId + ", defaultBranch=" + defaultBranch + ", title=" + title + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String defaultBranch;
        private String title;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder initialBranch(String defaultBranch) {
            this.defaultBranch = defaultBranch;
            return this;
        }

        public Builder repositoryName(String title) {
            this.title = title;
            return this;
        }

        public RepositoryCreateCommand build() {
            return new RepositoryCreateCommand(this);
        }
    }
}
