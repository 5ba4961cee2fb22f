package com.e1c.g5rt.server.repomanager.webapp.internal.auth;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Package-level nonnull defaults.
 */
@ParametersAreNonnullByDefault
interface AuthNonnullDefaults {
}
