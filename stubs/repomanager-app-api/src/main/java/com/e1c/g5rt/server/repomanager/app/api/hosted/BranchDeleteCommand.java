// Stand-in (stubs/repomanager-app-api): deletes one branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchDeleteCommand {

    private final HostedRepositoryId repositoryId;
    private final String branchName;

    private BranchDeleteCommand(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.branchName = builder.branchName;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getBranchName() {
        return branchName;
    }

    @Override
    public String toString() {
        return "BranchDeleteCommand{repositoryId=" + repositoryId + ", branchName=" + branchName + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String branchName;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder branch(String branchName) {
            this.branchName = branchName;
            return this;
        }

        public BranchDeleteCommand build() {
            return new BranchDeleteCommand(this);
        }
    }
}
