// Stand-in (stubs/webflux-support): answered with 404.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public class NotFoundException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public NotFoundException(ILocalizedStringSupplier message) {
        super(message);
    }
}
