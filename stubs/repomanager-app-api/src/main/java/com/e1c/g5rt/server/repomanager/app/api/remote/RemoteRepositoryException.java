// Stand-in (stubs/repomanager-app-api): a git remote could not be read or written.
package com.e1c.g5rt.server.repomanager.app.api.remote;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class RemoteRepositoryException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public RemoteRepositoryException(ILocalizedStringSupplier message) {
        super(message);
    }

    public RemoteRepositoryException(ILocalizedStringSupplier message, Throwable cause) {
        super(message, cause);
    }}
