package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GitLab API project information model.
 *
 */
public class ProjectInfoDto {

	//-- Constants ----------------------------------------------------------------------------------------------------
	private static final String ID = "id";
	/**
	 * These must match the keys of the GitLab project response, or the fields deserialize as null
	 * or 0.
	 */
	private static final String PATH_WITH_NAMESPACE = "path_with_namespace";
	private static final String HTTP_URL_TO_REPO = "http_url_to_repo";
	private static final String SSH_URL_TO_REPO = "ssh_url_to_repo";

	//-- Properties ---------------------------------------------------------------------------------------------------
	private final int id;
	private final String pathWithNamespace;
	private final String httpUrlToRepo;
	private final String sshUrlToRepo;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates project information dto.
	 * 
	 * @param id the project id
	 * @param pathWithNamespace the project name including namespace
	 * @param httpUrlToRepo the HTTP Clone URL
	 * @param sshUrlToRepo the SSH Clone URL
	 */
	@JsonCreator
	public ProjectInfoDto(
			@JsonProperty(ID) int id,
			@JsonProperty(PATH_WITH_NAMESPACE) String pathWithNamespace,
			@JsonProperty(HTTP_URL_TO_REPO) String httpUrlToRepo,
			@JsonProperty(SSH_URL_TO_REPO) String sshUrlToRepo) {
		// A missing "id" deserializes to 0 because the parameter is a primitive int. A value
		// outside the int range fails deserialization.
		this.id = id;
		this.pathWithNamespace = pathWithNamespace;
		this.httpUrlToRepo = httpUrlToRepo;
		this.sshUrlToRepo = sshUrlToRepo;
	}

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * @return the project id
	 */
	@JsonProperty(ID)
	public int getId() {
		return id;
	}

	/**
	 * @return the project full path
	 */
	@JsonProperty(PATH_WITH_NAMESPACE)
	public String getPathWithNamespace() {
		// The full path including the namespace, e.g. "group/project". The mapper wraps it into
		// the repository id.
		return pathWithNamespace;
	}

	/**
	 * @return the project HTTP Clone URL
	 */
	@JsonProperty(HTTP_URL_TO_REPO)
	public String getHttpUrlToRepo() {
		return httpUrlToRepo;
	}

	/**
	 * @return the project SSH Clone URL
	 */
	@JsonProperty(SSH_URL_TO_REPO)
	public String getSshUrlToRepo() {
		return sshUrlToRepo;
	}
}
