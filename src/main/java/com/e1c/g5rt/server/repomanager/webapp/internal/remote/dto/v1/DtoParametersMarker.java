/*
 * Empty package-private interface whose only content is the ParametersAreNonnullByDefault
 * annotation.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface DtoParametersMarker
{
}
