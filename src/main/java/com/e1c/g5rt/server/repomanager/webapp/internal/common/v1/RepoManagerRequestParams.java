/*
 * Query parameter names shared by the web layer as string constants.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.common.v1;

/**
 * Various request query params.
 */
public final class RepoManagerRequestParams {
  public static final String COMMIT_MESSAGE = "commit-message";
  public static final String AUTHOR_EMAIL = "author-email";
  public static final String AUTHOR_NAME = "author-name";
  public static final String BRANCH = "branch";
  public static final String SOURCE_BRANCH = "source-branch";
  public static final String REF = "ref";
  public static final String FILES_TO_COMMIT = "files-to-commit";

  /**
   * Both are required on hosted API paths, and the filter rejects the request if either is absent
   * or empty.
   */
  public static final String REPOSITORY_HOSTING_URI = "repository-hosting-uri";
  public static final String REPOSITORY_HOSTING_TYPE = "repository-hosting-type";

  /**
   * Required on remote API paths, where the filter parses it into the repository URI.
   */
  public static final String REMOTE_URI = "remote-uri";

  private RepoManagerRequestParams() {}
}
