// Stand-in (stubs/webflux-support): answered with 400.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public class BadRequestException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public BadRequestException(ILocalizedStringSupplier message) {
        super(message);
    }

    public BadRequestException(ILocalizedStringSupplier message, Throwable cause) {
        super(message, cause);
    }
}
