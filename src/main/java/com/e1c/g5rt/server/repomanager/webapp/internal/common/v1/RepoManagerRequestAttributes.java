/*
 * Exchange attribute names under which the API filter stores the parsed repository description,
 * one for hosted paths and one for remote paths.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.common.v1;

/**
 * Request attribute names.
 */
public final class RepoManagerRequestAttributes {
  public static final String REMOTE_HOSTED_ATTRIBUTE =
      "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted";
  public static final String REMOTE_ATTRIBUTE =
      "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote";

  private RepoManagerRequestAttributes() {}
}
