/*
 * Declares an empty package-private interface that carries the non-null-parameters default
 * annotation.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.validation;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface ValidationDefaults {
}
