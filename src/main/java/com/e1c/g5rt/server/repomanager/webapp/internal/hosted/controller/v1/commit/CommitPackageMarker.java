package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.commit;

import com.e1c.annotations.ParametersAreNonnullByDefault;

/**
 * Маркер пакета контроллеров работы с коммитами.
 */
@ParametersAreNonnullByDefault
interface CommitPackageMarker {

}
