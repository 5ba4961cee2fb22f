/*
 * Annotated marker type that applies non-null parameter defaults to this package.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface RemoteControllerMarker {

	// marker interface

}
