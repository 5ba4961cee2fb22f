// Stand-in (stubs/utils-common): an IOException carried as an unchecked exception.
package com.e1c.g5rt.utils.common.io;

import java.io.IOException;

public class UncheckedIOException extends java.io.UncheckedIOException {

    private static final long serialVersionUID = 1L;

    public UncheckedIOException(String message, IOException cause) {
        super(message, cause);
    }
}
