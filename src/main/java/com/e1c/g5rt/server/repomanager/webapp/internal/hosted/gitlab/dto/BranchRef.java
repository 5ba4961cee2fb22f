/*
 * Outgoing payload with a branch name and a ref. The @JsonProperty annotations sit on the getters,
 * so they set the keys Jackson writes, e.g. {"branch":"feature","ref":"main"}.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BranchRef {

	private static final String BRANCH = "branch";
	private static final String REF = "ref";

	private final String branch;
	private final String ref;

	public BranchRef(String branch, String ref) {
		this.branch = branch;
		this.ref = ref;
	}

	@JsonProperty(BRANCH)
	public String getBranch() {
		return branch;
	}

	@JsonProperty(REF)
	public String getRef() {
		return ref;
	}
}
