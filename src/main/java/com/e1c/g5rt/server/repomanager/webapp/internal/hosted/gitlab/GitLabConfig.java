/*
 * Holds the GitLab base URI, access token and project id as one immutable value. The constructor
 * checks every argument before any field is assigned.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.chassis.gears.base.GearsPreconditions;
import com.e1c.chassis.gears.base.GearsStrings;

import java.net.URI;

public class GitLabConfig {

	private final URI gitlabUri;
	private final String accessToken;
	private final String projectId;

	/**
	 * The URI must be non-null. The token and project id pass only if GearsStrings.isNullOrEmpty
	 * reports false, so an empty string fails the check even though the messages mention only
	 * null.
	 */
	public GitLabConfig(URI gitlabUri, String accessToken, String projectId) {
		GearsPreconditions.checkArgument(gitlabUri != null, "gitlabUri must not be null.");
		GearsPreconditions.checkArgument(!GearsStrings.isNullOrEmpty(accessToken), "accessToken must not be null.");
		GearsPreconditions.checkArgument(!GearsStrings.isNullOrEmpty(projectId), "projectId must not be null.");

		this.gitlabUri = gitlabUri;
		this.accessToken = accessToken;
		this.projectId = projectId;
	}

	public URI getBaseUrl() {
		return gitlabUri;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getProjectId() {
		return projectId;
	}
}
