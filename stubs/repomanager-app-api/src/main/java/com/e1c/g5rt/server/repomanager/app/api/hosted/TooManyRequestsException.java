// Stand-in (stubs/repomanager-app-api): the hosting asks to slow down. Not an API failure, so that
// callers may retry it.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public class TooManyRequestsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TooManyRequestsException(ILocalizedStringSupplier message) {
        super(message.get());
    }
}
