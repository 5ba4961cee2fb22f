// Stand-in (stubs/repomanager-app-api): the hosting refused the request's credentials or state.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class InvalidTokenException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public InvalidTokenException(ILocalizedStringSupplier message) {
        super(message);
    }
}
