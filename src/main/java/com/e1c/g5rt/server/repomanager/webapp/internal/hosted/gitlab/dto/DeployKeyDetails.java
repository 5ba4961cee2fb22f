/*
 * Immutable deploy key as GitLab returns it, with id and creation time added to the fields
 * DeployKey sends. Jackson fills it through the annotated constructor.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public final class DeployKeyDetails {

	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String KEY = "key";
	private static final String CREATED_AT = "created_at";
	private static final String CAN_PUSH = "can_push";

	/**
	 * Held as a String, so a numeric JSON id is bound to its text form.
	 */
	private final String id;
	private final String title;
	private final String key;
	/**
	 * Converted by the configured ObjectMapper. It stays null when created_at is absent.
	 */
	private final Date createdAt;
	/**
	 * A primitive, so a missing can_push reads as false under Jackson's default settings.
	 */
	private final boolean canPush;

	@JsonCreator
	public DeployKeyDetails(
			@JsonProperty(ID) String id,
			@JsonProperty(TITLE) String title,
			@JsonProperty(KEY) String key,
			@JsonProperty(CREATED_AT) Date createdAt,
			@JsonProperty(CAN_PUSH) boolean canPush
	) {
		this.id = id;
		this.title = title;
		this.key = key;
		this.createdAt = createdAt;
		this.canPush = canPush;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public boolean isCanPush() {
		return canPush;
	}
}
