// Stand-in (stubs/g5rt-http): a server-side failure.
package com.e1c.g5.rt.http.errors;

public class InternalServerErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InternalServerErrorException(String message) {
        super(message);
    }
}
