// Stand-in (stubs/repomanager-app-api): no source code came where some was needed.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class SourceCodeNotProvidedException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public SourceCodeNotProvidedException(ILocalizedStringSupplier message) {
        super(message);
    }
}
