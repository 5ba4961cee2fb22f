package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Маркер пакета контроллеров работы с ветками.
 *
 */
@ParametersAreNonnullByDefault
interface BranchPackageMarker {

}
