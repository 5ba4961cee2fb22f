// Stand-in (stubs/webflux-support): an unexpected failure, answered with 500.
package com.e1c.g5rt.server.webflux.support.failures.exceptions;

public class InternalFailureException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public InternalFailureException(Throwable cause) {
        super(null, cause);
    }
}
