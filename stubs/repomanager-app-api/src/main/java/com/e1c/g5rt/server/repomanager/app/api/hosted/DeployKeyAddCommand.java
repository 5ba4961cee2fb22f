// Stand-in (stubs/repomanager-app-api): adds a given public key as a deploy key.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class DeployKeyAddCommand {

    private final HostedRepositoryId repositoryId;
    private final String title;
    private final String key;
    private final boolean canPush;

    private DeployKeyAddCommand(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.title = builder.title;
        this.key = builder.key;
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

    public String getKey() {
        return key;
    }

    public boolean isCanPush() {
        return canPush;
    }

    @Override
    public String toString() {
        return "DeployKeyAddCommand{repositoryId=" + repositoryId + ", title=" + title + ", key=" + key + ", canPush=" + canPush + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String title;
        private String key;
        private boolean canPush;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder canPush(boolean canPush) {
            this.canPush = canPush;
            return this;
        }

        public DeployKeyAddCommand build() {
            return new DeployKeyAddCommand(this);
        }
    }
}
