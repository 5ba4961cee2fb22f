package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GitLab API tag creation model.
 *
 */
public final class TagCreateDto {

	//-- Constants ----------------------------------------------------------------------------------------------------
	private static final String TAG_NAME = "tag_name";
	/**
	 * JSON keys sent to GitLab when creating a tag. They must stay snake_case.
	 */
	private static final String REF = "ref";
	private static final String MESSAGE = "message";

	//-- Properties ---------------------------------------------------------------------------------------------------
	private final String tagName;
	private final String ref;
	private final String message;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates new tag dto.
	 * 
	 * @param tagName
	 *            the tag name
	 * @param ref
	 *            the ref commit sha
	 * @param message
	 *            the message
	 */
	public TagCreateDto(String tagName, String ref, String message) {
		// No validation is done. Null values pass through to the request body unchanged.
		this.tagName = tagName;
		this.ref = ref;
		this.message = message;
	}

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * @return the tag name
	 */
	@JsonProperty(TAG_NAME)
	public String getTagName() {
		return tagName;
	}

	/**
	 * @return the ref commit sha
	 */
	@JsonProperty(REF)
	public String getRef() {
		return ref;
	}

	/**
	 * @return the message
	 */
	@JsonProperty(MESSAGE)
	public String getMessage() {
		return message;
	}
}
