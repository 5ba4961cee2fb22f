/*
 * Outgoing payload with source and target branch, title and a remove-source flag. Keys come from
 * the getter annotations. No NON_NULL rule is set here, so a null title is written as null under
 * Jackson's default settings, not omitted.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class MergeRequestAccept {

	private static final String SOURCE_BRANCH = "source_branch";
	private static final String TARGET_BRANCH = "target_branch";
	private static final String TITLE = "title";
	private static final String REMOVE_SOURCE_BRANCH = "remove_source_branch";

	private final String sourceBranch;
	private final String targetBranch;
	private final String title;
	/**
	 * A primitive, so "remove_source_branch" is always present in the JSON, as true or false.
	 */
	private final boolean removeSourceBranch;

	public MergeRequestAccept(String sourceBranch, String targetBranch, String title, boolean removeSourceBranch) {
		this.sourceBranch = sourceBranch;
		this.targetBranch = targetBranch;
		this.title = title;
		this.removeSourceBranch = removeSourceBranch;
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

	@JsonProperty(REMOVE_SOURCE_BRANCH)
	public boolean isRemoveSourceBranch() {
		return removeSourceBranch;
	}
}
