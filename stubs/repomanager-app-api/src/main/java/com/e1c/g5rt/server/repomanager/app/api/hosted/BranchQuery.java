// Stand-in (stubs/repomanager-app-api): asks for one branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchQuery {

    private final HostedRepositoryId repositoryId;
    private final String branchName;

    private BranchQuery(Builder builder) {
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
        return "BranchQuery{repositoryId=" + repositoryId + ", branchName=" + branchName + "}";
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

        public BranchQuery build() {
            return new BranchQuery(this);
        }
    }
}
