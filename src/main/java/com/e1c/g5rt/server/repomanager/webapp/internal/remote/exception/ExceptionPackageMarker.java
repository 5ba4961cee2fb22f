/*
 * Empty package-private interface whose only content is the ParametersAreNonnullByDefault
 * annotation.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.exception;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface ExceptionPackageMarker
{
}
