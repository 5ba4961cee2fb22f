// Stand-in (stubs/repomanager-app-api): the operation conflicts with the repository's state.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class ConflictException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public ConflictException(ILocalizedStringSupplier message) {
        super(message);
    }
}
