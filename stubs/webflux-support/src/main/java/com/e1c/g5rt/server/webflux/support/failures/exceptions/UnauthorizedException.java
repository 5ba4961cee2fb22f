// Stand-in (stubs/webflux-support): answered with 401 and a WWW-Authenticate header naming the schemes.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

import java.util.List;

public class UnauthorizedException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    private final List<String> schemes;

    public UnauthorizedException(ILocalizedStringSupplier message, List<String> schemes) {
        this(message, null, schemes);
    }

    public UnauthorizedException(ILocalizedStringSupplier message, Throwable cause, List<String> schemes) {
        super(message, cause);
        this.schemes = List.copyOf(schemes);
    }

    public List<String> getSchemes() {
        return schemes;
    }
}
