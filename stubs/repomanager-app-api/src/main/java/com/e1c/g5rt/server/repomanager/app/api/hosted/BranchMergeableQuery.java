// Stand-in (stubs/repomanager-app-api): asks whether a source branch can be merged into a target branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchMergeableQuery {

    private final HostedRepositoryId repositoryId;
    private final String sourceBranch;
    private final String targetBranch;

    private BranchMergeableQuery(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.sourceBranch = builder.sourceBranch;
        this.targetBranch = builder.targetBranch;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getSourceBranch() {
        return sourceBranch;
    }

    public String getTargetBranch() {
        return targetBranch;
    }

    @Override
    public String toString() {
        return "BranchMergeableQuery{repositoryId=" + repositoryId + ", sourceBranch=" + sourceBranch + ", targetBranch=" + targetBranch + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String sourceBranch;
        private String targetBranch;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder sourceBranch(String sourceBranch) {
            this.sourceBranch = sourceBranch;
            return this;
        }

        public Builder targetBranch(String targetBranch) {
            this.targetBranch = targetBranch;
            return this;
        }

        public BranchMergeableQuery build() {
            return new BranchMergeableQuery(this);
        }
    }
}
