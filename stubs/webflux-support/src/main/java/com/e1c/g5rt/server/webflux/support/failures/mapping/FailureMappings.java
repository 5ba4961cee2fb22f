// Stand-in (stubs/webflux-support): the HTTP statuses an exception type can be mapped to.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import org.springframework.http.HttpStatus;

public enum FailureMappings {
    NOT_FOUND(HttpStatus.NOT_FOUND),
    UNAUTHORIZED(HttpStatus.UNAUTHORIZED),
    FORBIDDEN(HttpStatus.FORBIDDEN),
    CONFLICT(HttpStatus.CONFLICT),
    BAD_GATEWAY(HttpStatus.BAD_GATEWAY);

    private final HttpStatus status;

    FailureMappings(HttpStatus status) {
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
