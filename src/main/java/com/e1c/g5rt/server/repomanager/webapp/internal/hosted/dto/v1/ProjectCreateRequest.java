/*
 * Immutable request body for creating a hosted repository. Jackson reads repository-id,
 * initial-branch and repository-name, and RepositoryHostingModelMapper.toRepositoryCreateCommand
 * turns the id into a HostedRepositoryId and forwards the other two values.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProjectCreateRequest {

    private static final String REPOSITORY_ID_KEY = "repository-id";

    private static final String INITIAL_BRANCH_KEY = "initial-branch";

    private static final String REPOSITORY_NAME_KEY = "repository-name";

    /**
     * Required in practice: toRepositoryCreateCommand throws IllegalArgumentException when
     * GearsStrings.isNullOrEmpty flags this value.
     */
    private final String repositoryId;
    private final String initialBranch;
    private final String repositoryName;

    /**
     * initial-branch and repository-name may be absent; in that case they reach the command
     * builder as null.
     */
    @JsonCreator
    public ProjectCreateRequest(@JsonProperty(REPOSITORY_ID_KEY) String repositoryId,
                                @JsonProperty(INITIAL_BRANCH_KEY) String initialBranch,
                                @JsonProperty(REPOSITORY_NAME_KEY) String repositoryName) {
        this.repositoryId = repositoryId;
        this.initialBranch = initialBranch;
        this.repositoryName = repositoryName;
    }

    @JsonProperty(REPOSITORY_ID_KEY)
    public String getRepositoryId() {
        return repositoryId;
    }

    @JsonProperty(INITIAL_BRANCH_KEY)
    public String getInitialBranch() {
        return initialBranch;
    }

    @JsonProperty(REPOSITORY_NAME_KEY)
    public String getRepositoryName() {
        return repositoryName;
    }

}
