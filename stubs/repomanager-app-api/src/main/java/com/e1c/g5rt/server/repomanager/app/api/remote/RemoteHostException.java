// Stand-in (stubs/repomanager-app-api): the host of a remote could not be used.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class RemoteHostException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public RemoteHostException(ILocalizedStringSupplier message) {
        super(message);
    }

    public RemoteHostException(ILocalizedStringSupplier message, Throwable cause) {
        super(message, cause);
    }}
