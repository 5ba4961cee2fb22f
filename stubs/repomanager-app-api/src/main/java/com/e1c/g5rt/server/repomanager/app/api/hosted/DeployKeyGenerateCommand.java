// Stand-in (stubs/repomanager-app-api): generates a key pair and adds its public key as a deploy key.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class DeployKeyGenerateCommand {

    private final HostedRepositoryId repositoryId;
    private final String title;
    private final boolean canPush;

    private DeployKeyGenerateCommand(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.title = builder.title;
        this.canPush = builder.canPush;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanPush() {
        return canPush;
    }

    @Override
    public String toString() {
        return "DeployKeyGenerateCommand{repositoryId=" + repositoryId + ", title=" + title + ", canPush=" + canPush + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String title;
        private boolean canPush;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder canPush(boolean canPush) {
            this.canPush = canPush;
            return this;
        }

        public DeployKeyGenerateCommand build() {
            return new DeployKeyGenerateCommand(this);
        }
    }
}
