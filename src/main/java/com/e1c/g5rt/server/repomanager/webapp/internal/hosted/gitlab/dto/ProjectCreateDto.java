package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GitLab API create project model.
 *
 */
public final class ProjectCreateDto {

	//-- Constants ----------------------------------------------------------------------------------------------------
	private static final String NAME = "name";
	/**
	 * These are the JSON keys GitLab expects in a create-project request. Renaming them silently
	 * drops the fields.
	 */
	private static final String DEFAULT_BRANCH = "default_branch";
	private static final String INITIALIZE_WITH_README = "initialize_with_readme";

	//-- Properties ---------------------------------------------------------------------------------------------------
	private final String name;
	private final String defaultBranch;
	/**
	 * True exactly when the default branch is null or empty (see
	 * GitLabModelMapper.toProjectCreate).
	 */
	private final boolean initializeWithReadme;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates create project model.
	 *
	 * @param name the project name
	 * @param defaultBranch the default branch name
	 * @param initializeWithReadme the create default branch if set
	 */
	public ProjectCreateDto(String name, String defaultBranch, boolean initializeWithReadme) {
		this.name = name;
		this.defaultBranch = defaultBranch;
		this.initializeWithReadme = initializeWithReadme;
	}

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * @return the project name
	 */
	@JsonProperty(NAME)
	public String getName() {
		return name;
	}

	/**
	 * @return the default branch
	 */
	@JsonProperty(DEFAULT_BRANCH)
	public String getDefaultBranch() {
		// May be null or empty. In that case GitLab is asked to create the README itself.
		return defaultBranch;
	}

	/**
	 * @return the create default branch if set
	 */
	@JsonProperty(INITIALIZE_WITH_README)
	public boolean isInitializeWithReadme() {
		return initializeWithReadme;
	}
}
