/*
 * Immutable request body for creating a branch: Jackson builds it from the JSON keys branch and
 * ref, and RepositoryHostingModelMapper.toCreateBranchCommand copies both into a
 * BranchCreateCommand.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BranchCreateRequest {

    private static final String BRANCH_KEY = "branch";

    private static final String REF_KEY = "ref";

    private final String branch;
    private final String ref;

    /**
     * Neither value is checked here, so a missing key leaves its field null.
     */
    @JsonCreator
    public BranchCreateRequest(@JsonProperty(BRANCH_KEY) String branch,
                               @JsonProperty(REF_KEY) String ref) {
        this.branch = branch;
        this.ref = ref;
    }

    public String getBranch() {
        return branch;
    }

    public String getRef() {
        return ref;
    }
}
