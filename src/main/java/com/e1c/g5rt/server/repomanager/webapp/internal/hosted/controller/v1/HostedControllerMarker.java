package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Marker interface.
 */
@ParametersAreNonnullByDefault
interface HostedControllerMarker {}
