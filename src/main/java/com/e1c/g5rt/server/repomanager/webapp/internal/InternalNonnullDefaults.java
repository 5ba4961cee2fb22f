package com.e1c.g5rt.server.repomanager.webapp.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Package-level nonnull defaults.
 */
@ParametersAreNonnullByDefault
interface InternalNonnullDefaults {
}
