// Stand-in (stubs/repomanager-app-api): whether a source branch can be merged into a target branch.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

public final class BranchMergeableInfo {

    /**
     * INTERNAL is a state of the hosting that means nothing to API clients; they see FALLBACK.
     */
    public enum MergeStatus {
        NO_CHANGES("no-changes"),
        MERGEABLE("mergeable"),
        CONFLICTS("conflicts"),
        CHECKING("checking"),
        UNCHECKED("unchecked"),
        INTERNAL("internal"),
        FALLBACK("unknown");

        private final String value;

        MergeStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final String sourceBranch;
    private final String targetBranch;
    private final MergeStatus status;

    private BranchMergeableInfo(Builder builder) {
        this.sourceBranch = builder.sourceBranch;
        this.targetBranch = builder.targetBranch;
        this.status = builder.status;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSourceBranch() {
        return sourceBranch;
    }

    public String getTargetBranch() {
        return targetBranch;
    }

    public MergeStatus getStatus() {
        return status;
    }

    public boolean isMergeable() {
        return status == MergeStatus.MERGEABLE;
    }

    @Override
    public String toString() {
        return "BranchMergeableInfo{sourceBranch=" + sourceBranch + ", targetBranch=" + targetBranch + ", status=" + status + "}";
    }

    public static final class Builder {
        private String sourceBranch;
        private String targetBranch;
        private MergeStatus status;

        private Builder() {
        }

        public Builder sourceBranch(String sourceBranch) {
            this.sourceBranch = sourceBranch;
            return this;
        }

        public Builder targetBranch(String targetBranch) {
            this.targetBranch = targetBranch;
            return this;
        }

        public Builder status(MergeStatus status) {
            this.status = status;
            return this;
        }

        public BranchMergeableInfo build() {
            return new BranchMergeableInfo(this);
        }
    }
}
