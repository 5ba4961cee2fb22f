/*
 * An empty package-private interface that declares no members and only carries a
 * non-null-by-default annotation for parameters.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface DtoMarker
{

}
