/*
 * Constants for the custom repository authorization header and its schemes; each prefix is the
 * scheme followed by one space, which is how a header value must start.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.common.v1;

/**
 * Various authorization headers.
 */
public final class AuthHeaders {
  public static final String REPOSITORY_AUTHORIZATION_HEADER = "X-1C-RepositoryAuthorization";
  public static final String API_KEY_SCHEME = "ApiKey";
  public static final String BASIC_SCHEME = "Basic";
  public static final String PRIVATE_KEY_SCHEME = "PrivateKey";
  /**
   * A header of just "ApiKey" with no space after it matches none of these prefixes.
   */
  public static final String API_KEY_PREFIX = API_KEY_SCHEME + " ";
  public static final String BASIC_PREFIX = BASIC_SCHEME + " ";
  public static final String PRIVATE_KEY_PREFIX = PRIVATE_KEY_SCHEME + " ";

  private AuthHeaders() {}
}
