/*
 * Immutable repository description returned to API clients, built by
 * RepositoryHostingModelMapper.toProjectInfo and written as JSON with hyphenated keys, including
 * the http-url-to-repo and ssh-url-to-repo URLs.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A ProjectInfo API data transfer object.
 *
 */
public class ProjectInfo {
    private static final String REPOSITORY_ID_KEY = "repository-id";
    private static final String IID_KEY = "iid";
    private static final String HTTP_URL_KEY = "http-url-to-repo";
    private static final String SSH_URL_KEY = "ssh-url-to-repo";

    /**
     * Holds the string id taken from inside RepositoryInfo's HostedRepositoryId, not the
     * HostedRepositoryId object itself.
     */
    private final String repositoryId;
    /**
     * A separate identifier from RepositoryInfo.getIid, passed through as a string without
     * interpretation.
     */
    private final String iid;
    /**
     * The URLs are null when the repository reports none; see toProjectInfo.
     */
    private final String httpUrl;
    /**
     * Follows the same null rule as httpUrl; either URL can be null while the other is set.
     */
    private final String sshUrl;

    @JsonCreator
    public ProjectInfo(@JsonProperty(REPOSITORY_ID_KEY) String repositoryId,
                       @JsonProperty(IID_KEY) String iid,
                       @JsonProperty(HTTP_URL_KEY) String httpUrl,
                       @JsonProperty(SSH_URL_KEY) String sshUrl) {
        this.repositoryId = repositoryId;
        this.iid = iid;
        this.httpUrl = httpUrl;
        this.sshUrl = sshUrl;
    }

    @JsonProperty(REPOSITORY_ID_KEY)
    public String getRepositoryId() {
        return repositoryId;
    }

    @JsonProperty(IID_KEY)
    public String getIid() {
        return iid;
    }

    @JsonProperty(HTTP_URL_KEY)
    public String getHttpUrl() {
        return httpUrl;
    }

    @JsonProperty(SSH_URL_KEY)
    public String getSshUrl() {
        return sshUrl;
    }
}
