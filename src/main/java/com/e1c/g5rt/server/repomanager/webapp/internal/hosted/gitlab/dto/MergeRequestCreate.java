/*
 * Outgoing payload with source branch, target branch and title, whose keys come from the getter
 * annotations. It has no NON_NULL rule, so null values are written as null under Jackson's default
 * settings.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MergeRequestCreate {

	private static final String SOURCE_BRANCH = "source_branch";
	private static final String TARGET_BRANCH = "target_branch";
	private static final String TITLE = "title";

	private final String sourceBranch;
	private final String targetBranch;
	private final String title;

	public MergeRequestCreate(String sourceBranch, String targetBranch, String title) {
		this.sourceBranch = sourceBranch;
		this.targetBranch = targetBranch;
		this.title = title;
	}

	@JsonProperty(SOURCE_BRANCH)
	public String getSourceBranch() {
		return sourceBranch;
	}

	@JsonProperty(TARGET_BRANCH)
	public String getTargetBranch() {
		return targetBranch;
	}

	@JsonProperty(TITLE)
	public String getTitle() {
		return title;
	}
}
