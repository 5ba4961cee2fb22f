package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * It carries only the nonnull-by-default annotation for parameters and declares no members.
 */
@ParametersAreNonnullByDefault
interface RepositoryMarker {
}
