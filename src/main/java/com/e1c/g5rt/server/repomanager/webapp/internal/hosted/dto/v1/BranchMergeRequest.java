/*
 * Immutable request body for merging a source branch into a target branch. Jackson fills it from
 * hyphenated JSON keys, and RepositoryHostingModelMapper.toMergeCommand copies every value into
 * the application-layer BranchMergeRequest of the same simple name, together with a target branch
 * the caller supplies separately.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BranchMergeRequest {

    private static final String SOURCE_BRANCH_KEY = "source-branch";

    private static final String MERGE_COMMIT_MESSAGE_KEY = "merge-commit-message";

    private static final String SQUASH_COMMIT_MESSAGE_KEY = "squash-commit-message";

    private static final String SQUASH_KEY = "squash";

    private static final String REMOVE_SOURCE_BRANCH_KEY = "remove-source-branch";

    private final String sourceBranch;
    private final String mergeCommitMessage;
    private final String squashCommitMessage;
    /**
     * Both flags are primitives, so with Jackson's default settings an absent squash or
     * remove-source-branch key arrives as false.
     */
    private final boolean squash;
    private final boolean removeSourceBranch;

    /**
     * No field is validated here, and toMergeCommand checks only the repository id and the target
     * branch, so a null source branch or null message is passed on to the builder.
     */
    @JsonCreator
    public BranchMergeRequest(@JsonProperty(SOURCE_BRANCH_KEY) String sourceBranch,
                              @JsonProperty(MERGE_COMMIT_MESSAGE_KEY) String mergeCommitMessage,
                              @JsonProperty(SQUASH_COMMIT_MESSAGE_KEY) String squashCommitMessage,
                              @JsonProperty(SQUASH_KEY) boolean squash,
                              @JsonProperty(REMOVE_SOURCE_BRANCH_KEY) boolean removeSourceBranch) {
        this.sourceBranch = sourceBranch;
        this.mergeCommitMessage = mergeCommitMessage;
        this.squashCommitMessage = squashCommitMessage;
        this.squash = squash;
        this.removeSourceBranch = removeSourceBranch;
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

}
