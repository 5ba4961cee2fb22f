// Stand-in (stubs/validation): a failed rule, with its localized message.
package com.e1c.g5rt.server.validation.api;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

public final class ValidationError {

    private final ILocalizedStringSupplier message;

    public ValidationError(ILocalizedStringSupplier message) {
        this.message = message;
    }

    public ILocalizedStringSupplier getMessage() {
        return message;
    }
}
