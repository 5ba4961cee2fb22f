// Stand-in (stubs/repomanager-app-api): a reference is not in the remote.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class RemoteReferenceNotFoundException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public RemoteReferenceNotFoundException(ILocalizedStringSupplier message) {
        super(message);
    }

    public RemoteReferenceNotFoundException(ILocalizedStringSupplier message, Throwable cause) {
        super(message, cause);
    }}
