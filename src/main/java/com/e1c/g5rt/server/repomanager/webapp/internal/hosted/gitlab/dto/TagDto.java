package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GitLab API tag model.
 *
 */
public final class TagDto {

	//-- Constants ----------------------------------------------------------------------------------------------------
	private static final String NAME = "name";
	private static final String TARGET = "target";
	private static final String MESSAGE = "message";
	private static final String PROTECTED = "protected";
	private static final String COMMIT = "commit";
	private static final String RELEASE = "release";

	//-- Properties ---------------------------------------------------------------------------------------------------
	private final String name;
	private final String target;
	private final String message;
	/**
	 * Named protectedTag because "protected" is a Java keyword. The JSON key is still "protected".
	 */
	private final boolean protectedTag;
	/**
	 * Null when the response has no "commit" object. GitLabModelMapper.toTagInfo requires it to be
	 * non-null.
	 */
	private final Commit commit;
	/**
	 * Null when the response has no "release" object.
	 */
	private final ReleaseDto release;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates tag model.
	 * 
	 * @param name the tag name
	 * @param target the tag target
	 * @param message the tag message
	 * @param protectedTag the tag is protected
	 * @param commit the last commit
	 * @param release the tag release info
	 */
	@JsonCreator
	public TagDto(
			@JsonProperty(NAME) String name,
			@JsonProperty(TARGET) String target,
			@JsonProperty(MESSAGE) String message,
			@JsonProperty(PROTECTED) boolean protectedTag,
			@JsonProperty(COMMIT) Commit commit,
			@JsonProperty(RELEASE) ReleaseDto release) {
		this.name = name;
		this.target = target;
		this.message = message;
		this.protectedTag = protectedTag;
		this.commit = commit;
		this.release = release;
	}

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * @return the tag name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the tag target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @return the tag message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return true if the tag is protected
	 */
	public boolean isProtectedTag() {
		return protectedTag;
	}

	/**
	 * @return the last commit
	 */
	public Commit getCommit() {
		return commit;
	}

	/**
	 * @return the tag release info
	 */
	public ReleaseDto getRelease() {
		return release;
	}

	//-- Inner Classes ------------------------------------------------------------------------------------------------
	public static final class ReleaseDto {

		//-- Constants ------------------------------------------------------------------------------------------------
		private static final String TAG_NAME = "tag_name";
		/**
		 * Keys of the nested "release" object in the tag response.
		 */
		private static final String DESCRIPTION = "description";

		//-- Properties -----------------------------------------------------------------------------------------------
		private final String tagName;
		private final String description;

		//-- Constructors ---------------------------------------------------------------------------------------------
		/**
		 * Creates release info.
		 * 
		 * @param tagName the release's tag name
		 * @param description the release description
		 */
		@JsonCreator
		public ReleaseDto(
				@JsonProperty(TAG_NAME) String tagName,
				@JsonProperty(DESCRIPTION) String description) {
			// Either value may be null when its key is absent from the JSON.
			this.tagName = tagName;
			this.description = description;
		}

		//-- Public methods -------------------------------------------------------------------------------------------
		/**
		 * @return the tag name
		 */
		public String getTagName() {
			return tagName;
		}

		/**
		 * @return the release description
		 */
		public String getDescription() {
			return description;
		}
	}
}
