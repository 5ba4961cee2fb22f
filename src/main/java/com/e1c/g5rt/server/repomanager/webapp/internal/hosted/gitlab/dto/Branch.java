/*
 * Read-only view of one branch as returned in GitLab JSON, built by Jackson through the annotated
 * constructor. The nested commit object is turned into a Commit by that class's own creator.
 * Values are fixed once built, and only getters are exposed.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DTO класс для получения информации о ветке с GitLab.
 */
public class Branch {

	/**
	 * Snake_case JSON keys read by the creator, kept as constants so each key string appears once.
	 */
	private static final String NAME = "name";
	private static final String MERGED = "merged";
	private static final String PROTECTED = "protected";
	private static final String DEFAULT = "default";
	private static final String DEVELOPERS_CAN_PUSH = "developers_can_push";
	private static final String DEVELOPERS_CAN_MERGE = "developers_can_merge";
	private static final String CAN_PUSH = "can_push";
	private static final String WEB_URL = "web_url";
	private static final String COMMIT = "commit";

	private final String name;
	private final boolean merged;
	private final boolean protectedBranch;
	private final boolean defaultBranch;
	private final boolean developersCanPush;
	private final boolean developersCanMerge;
	private final boolean canPush;
	private final String webUrl;
	/**
	 * Filled from the nested "commit" object. It stays null when the key is absent or null.
	 */
	private final Commit commit;

	@JsonCreator
	public Branch(
			@JsonProperty(NAME) String name,
			@JsonProperty(MERGED) boolean merged,
			@JsonProperty(PROTECTED) boolean protectedBranch,
			@JsonProperty(DEFAULT) boolean defaultBranch,
			@JsonProperty(DEVELOPERS_CAN_PUSH) boolean developersCanPush,
			@JsonProperty(DEVELOPERS_CAN_MERGE) boolean developersCanMerge,
			@JsonProperty(CAN_PUSH) boolean canPush,
			@JsonProperty(WEB_URL) String webUrl,
			@JsonProperty(COMMIT) Commit commit
	) {
		this.name = name;
		this.merged = merged;
		this.protectedBranch = protectedBranch;
		this.defaultBranch = defaultBranch;
		this.developersCanPush = developersCanPush;
		this.developersCanMerge = developersCanMerge;
		this.canPush = canPush;
		this.webUrl = webUrl;
		this.commit = commit;
	}

	public String getName() {
		return name;
	}

	public boolean isMerged() {
		return merged;
	}

	public boolean isProtectedBranch() {
		return protectedBranch;
	}

	public boolean isDefaultBranch() {
		return defaultBranch;
	}

	public boolean isDevelopersCanPush() {
		return developersCanPush;
	}

	public boolean isDevelopersCanMerge() {
		return developersCanMerge;
	}

	public boolean isCanPush() {
		return canPush;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public Commit getCommit() {
		return commit;
	}
}
