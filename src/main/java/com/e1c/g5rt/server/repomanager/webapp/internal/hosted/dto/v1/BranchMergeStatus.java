/*
 * Immutable answer to a mergeability check, built by RepositoryHostingModelMapper.toMergeStatus
 * and written as JSON under the source-branch, target-branch and merge-status keys.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Merge status information API data transfer object.
 *
 */
public class BranchMergeStatus {
    private static final String SOURCE_BRANCH_KEY = "source-branch";
    private static final String TARGET_BRANCH_KEY = "target-branch";
    private static final String MERGE_STATUS_KEY = "merge-status";

    private final String sourceBranch;
    private final String targetBranch;
    /**
     * Holds the string form of a BranchMergeableInfo.MergeStatus; when toMergeStatus builds the
     * object, an INTERNAL status is replaced by FALLBACK's string.
     */
    private final String mergeStatus;

    @JsonCreator
    public BranchMergeStatus(@JsonProperty(SOURCE_BRANCH_KEY) String sourceBranch,
                             @JsonProperty(TARGET_BRANCH_KEY) String targetBranch,
                             @JsonProperty(MERGE_STATUS_KEY) String mergeStatus) {
        this.sourceBranch = sourceBranch;
        this.targetBranch = targetBranch;
        this.mergeStatus = mergeStatus;
    }

    @JsonProperty(SOURCE_BRANCH_KEY)
    public String getSourceBranch() {
        return sourceBranch;
    }

    @JsonProperty(TARGET_BRANCH_KEY)
    public String getTargetBranch() {
        return targetBranch;
    }

    @JsonProperty(MERGE_STATUS_KEY)
    public String getMergeStatus() {
        return mergeStatus;
    }
}
