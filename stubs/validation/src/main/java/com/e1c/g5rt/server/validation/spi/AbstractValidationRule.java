// Stand-in (stubs/validation): base of custom rules, with the pass and fail answers.
package com.e1c.g5rt.server.validation.spi;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.validation.api.ValidationError;

import java.util.Optional;

public abstract class AbstractValidationRule<T> implements ValidationRule<T> {

    protected final Optional<ValidationError> error(ILocalizedStringSupplier message) {
        return Optional.of(new ValidationError(message));
    }

    protected final Optional<ValidationError> valid() {
        return Optional.empty();
    }
}
