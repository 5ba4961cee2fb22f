/*
 * Package-level holder of the non-null-by-default parameter annotation; declares nothing.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface NonnullParameters {
}
