/*
 * Package-private empty interface that carries the ParametersAreNonnullByDefault annotation.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface GitLabNonNullDefaults {
}
