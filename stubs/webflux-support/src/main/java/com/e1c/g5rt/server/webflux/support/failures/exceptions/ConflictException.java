// Stand-in (stubs/webflux-support): answered with 409.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public class ConflictException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public ConflictException(ILocalizedStringSupplier message) {
        super(message);
    }
}
