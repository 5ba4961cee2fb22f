// Stand-in (stubs/repomanager-app-api): merges a source branch into a target branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchMergeRequest {

    private final HostedRepositoryId repositoryId;
    private final String targetBranch;
    private final String sourceBranch;
    private final String mergeCommitMessage;
    private final String squashCommitMessage;
    private final boolean squash;
    private final boolean removeSourceBranch;

    private BranchMergeRequest(Builder builder) {
        this.repositoryId = builder.repositoryId;
        this.targetBranch = builder.targetBranch;
        this.sourceBranch = builder.sourceBranch;
        this.mergeCommitMessage = builder.mergeCommitMessage;
        this.squashCommitMessage = builder.squashCommitMessage;
        this.squash = builder.squash;
        this.removeSourceBranch = builder.removeSourceBranch;
    }

    public static Builder builder(HostedRepositoryId repositoryId) {
        return new Builder(repositoryId);
    }

    public HostedRepositoryId getRepositoryId() {
        return repositoryId;
    }

    public String getTargetBranch() {
        return targetBranch;
    }

    public String getSourceBranch() {
        return sourceBranch;
    }

    public String getMergeCommitMessage() {
        return mergeCommitMessage;
    }

    public String getSquashCommitMessage() {
        return squashCommitMessage;
    }

    public boolean isSquash() {
        return squash;
    }

    public boolean isRemoveSourceBranch() {
        return removeSourceBranch;
    }

    @Override
    public String toString() {
        return "BranchMergeRequest{repositoryId=" + repositoryId + ", targetBranch=" + targetBranch + ", sourceBranch=" + sourceBranch + ", mergeCommitMessage=" + mergeCommitMessage + ", squashCommitMessage=" + squashCommitMessage + ", squash=" + squash + ", removeSourceBranch=" + removeSourceBranch + "}";
    }

    public static final class Builder {
        private HostedRepositoryId repositoryId;
        private String targetBranch;
        private String sourceBranch;
        private String mergeCommitMessage;
        private String squashCommitMessage;
        private boolean squash;
        private boolean removeSourceBranch;

        private Builder(HostedRepositoryId repositoryId) {
            this.repositoryId = repositoryId;
        }

        public Builder targetBranch(String targetBranch) {
            this.targetBranch = targetBranch;
            return this;
        }

        public Builder sourceBranch(String sourceBranch) {
            this.sourceBranch = sourceBranch;
            return this;
        }

        public Builder mergeCommitMessage(String mergeCommitMessage) {
            this.mergeCommitMessage = mergeCommitMessage;
            return this;
        }

        public Builder squashCommitMessage(String squashCommitMessage) {
            this.squashCommitMessage = squashCommitMessage;
            return this;
        }

        public Builder squash(boolean squash) {
            this.squash = squash;
            return this;
        }

        public Builder removeSourceBranch(boolean removeSourceBranch) {
            this.removeSourceBranch = removeSourceBranch;
            return this;
        }

        public BranchMergeRequest build() {
            return new BranchMergeRequest(this);
        }
    }
}
