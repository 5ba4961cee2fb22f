package com.e1c.g5rt.server.repomanager.webapp.internal.filter.v1;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Marker interface.
 */
@ParametersAreNonnullByDefault
interface FilterMarker {}
