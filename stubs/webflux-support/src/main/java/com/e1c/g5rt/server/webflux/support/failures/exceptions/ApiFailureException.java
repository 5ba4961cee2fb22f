// Stand-in (stubs/webflux-support): a failure of an API request; its message is localized.
// Answered with 400 unless a subclass or a FailureMappingRegistry entry says otherwise.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public class ApiFailureException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ApiFailureException(ILocalizedStringSupplier message) {
        this(message, null);
    }

    public ApiFailureException(ILocalizedStringSupplier message, Throwable cause) {
        super(message == null ? null : message.get(), cause);
    }
}
