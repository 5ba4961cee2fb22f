/*
 * Options body for accepting a merge request, written by Jackson through the annotated getters.
 * NON_NULL drops only the unset strings: the two commit messages and sha.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The three flags are primitives, so they are always written. For example, squash=false is sent as
 * "squash": false and is never left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MergeRequestAcceptOptions {

	private static final String MERGE_COMMIT_MESSAGE = "merge_commit_message";
	private static final String SQUASH_COMMIT_MESSAGE = "squash_commit_message";
	private static final String SQUASH = "squash";
	private static final String SHOULD_REMOVE_SOURCE_BRANCH = "should_remove_source_branch";
	private static final String MERGE_WHEN_PIPELINE_SUCCEEDS = "merge_when_pipeline_succeeds";
	private static final String SHA = "sha";

	private final String mergeCommitMessage;
	private final String squashCommitMessage;
	private final boolean squash;
	private final boolean shouldRemoveSourceBranch;
	private final boolean mergeWhenPipelineSucceeds;
	/**
	 * Optional SHA string. When null it is omitted from the JSON.
	 */
	private final String sha;

	/**
	 * The three adjacent booleans are easy to swap. new MergeRequestAcceptOptions(null, null,
	 * false, true, false, null) writes
	 * {"squash":false,"should_remove_source_branch":true,"merge_when_pipeline_succeeds":false}.
	 */
	public MergeRequestAcceptOptions(String mergeCommitMessage,
	                                 String squashCommitMessage,
	                                 boolean squash,
	                                 boolean shouldRemoveSourceBranch,
	                                 boolean mergeWhenPipelineSucceeds,
	                                 String sha) {
		this.mergeCommitMessage = mergeCommitMessage;
		this.squashCommitMessage = squashCommitMessage;
		this.squash = squash;
		this.shouldRemoveSourceBranch = shouldRemoveSourceBranch;
		this.mergeWhenPipelineSucceeds = mergeWhenPipelineSucceeds;
		this.sha = sha;
	}

	@JsonProperty(MERGE_COMMIT_MESSAGE)
	public String getMergeCommitMessage() {
		return mergeCommitMessage;
	}

	@JsonProperty(SQUASH_COMMIT_MESSAGE)
	public String getSquashCommitMessage() {
		return squashCommitMessage;
	}

	@JsonProperty(SQUASH)
	public boolean isSquash() {
		return squash;
	}

	@JsonProperty(SHOULD_REMOVE_SOURCE_BRANCH)
	public boolean isShouldRemoveSourceBranch() {
		return shouldRemoveSourceBranch;
	}

	@JsonProperty(MERGE_WHEN_PIPELINE_SUCCEEDS)
	public boolean isMergeWhenPipelineSucceeds() {
		return mergeWhenPipelineSucceeds;
	}

	@JsonProperty(SHA)
	public String getSha() {
		return sha;
	}
}
