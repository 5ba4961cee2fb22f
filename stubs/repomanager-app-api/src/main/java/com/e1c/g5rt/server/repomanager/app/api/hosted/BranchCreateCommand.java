// Stand-in (stubs/repomanager-app-api): creates a branch at a reference.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchCreateCommand {

    private final HostedRepositoryId repositoryId;
    private final String branch;
    private final String ref;

    private BranchCreateCommand(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.branch = builder.branch;
        this.ref = builder.ref;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getBranch() {
        return branch;
    }

    public String getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "BranchCreateCommand{repositoryId=" + repositoryId + ", branch=" + branch + ", ref=" + ref + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String branch;
        private String ref;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder branch(String branch) {
            this.branch = branch;
            return this;
        }

        public Builder ref(String ref) {
            this.ref = ref;
            return this;
        }

        public BranchCreateCommand build() {
            return new BranchCreateCommand(this);
        }
    }
}
