// Stand-in (stubs/repomanager-app-api): a branch, or a change between branches, is not there.
package com.e1c.g5rt.server.repomanager.app.api.hosted;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

public class BranchNotFoundException extends ApiFailureException {

    private static final long serialVersionUID = 1L;

    public BranchNotFoundException(ILocalizedStringSupplier message) {
        super(message);
    }
}
