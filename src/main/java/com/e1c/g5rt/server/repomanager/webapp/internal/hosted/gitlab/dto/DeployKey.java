/*
 * Outgoing payload with a title, public key text and a push flag. The keys come from the getter
 * annotations, and can_push is a primitive, so it is always written, false included.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeployKey {

	private static final String TITLE = "title";
	private static final String KEY = "key";
	private static final String CAN_PUSH = "can_push";

	private final String title;
	private final String key;
	private final boolean canPush;

	public DeployKey(String title, String key, boolean canPush) {
		this.title = title;
		this.key = key;
		this.canPush = canPush;
	}

	@JsonProperty(TITLE)
	public String getTitle() {
		return title;
	}

	@JsonProperty(KEY)
	public String getKey() {
		return key;
	}

	@JsonProperty(CAN_PUSH)
	public boolean isCanPush() {
		return canPush;
	}
}
