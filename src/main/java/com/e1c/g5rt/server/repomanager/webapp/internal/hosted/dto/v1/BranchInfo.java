/*
 * Immutable branch description sent to API clients, filled by
 * RepositoryHostingModelMapper.toBranchInfo from the application-layer branch, with its commit
 * converted through mapCommit. One set of key constants labels both the creator parameters and the
 * getters, so JSON that is read and JSON that is written use the same hyphenated names.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Branch information API data transfer object.
 *
 */
public class BranchInfo {
    private static final String NAME_KEY = "name";
    private static final String IS_MERGED_KEY = "is-merged";
    private static final String IS_PROTECTED_KEY = "is-protected";
    private static final String CAN_PUSH_KEY = "can-push";
    private static final String COMMIT_KEY = "commit";

    private final String name;
    private final boolean merged;
    /**
     * The field is named protectedBranch because protected is a Java keyword; the getter
     * isProtected and the key is-protected expose it under the shorter name.
     */
    private final boolean protectedBranch;
    private final boolean canPush;
    private final CommitInfo commit;

    @JsonCreator
    public BranchInfo(@JsonProperty(NAME_KEY) String name,
                      @JsonProperty(IS_MERGED_KEY) boolean merged,
                      @JsonProperty(IS_PROTECTED_KEY) boolean protectedBranch,
                      @JsonProperty(CAN_PUSH_KEY) boolean canPush,
                      @JsonProperty(COMMIT_KEY) CommitInfo commit) {
        this.name = name;
        this.merged = merged;
        this.protectedBranch = protectedBranch;
        this.canPush = canPush;
        this.commit = commit;
    }

    /**
     * Explicit names on the getters stop Jackson from deriving property names such as canPush or
     * protected from the method names.
     */
    @JsonProperty(NAME_KEY)
    public String getName() {
        return name;
    }

    @JsonProperty(IS_MERGED_KEY)
    public boolean isMerged() {
        return merged;
    }

    @JsonProperty(IS_PROTECTED_KEY)
    public boolean isProtected() {
        return protectedBranch;
    }

    @JsonProperty(CAN_PUSH_KEY)
    public boolean isCanPush() {
        return canPush;
    }

    @JsonProperty(COMMIT_KEY)
    public CommitInfo getCommit() {
        return commit;
    }
}
