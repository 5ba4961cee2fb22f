// Stand-in (stubs/validation): one check of a value; empty when the value passes.
package com.e1c.g5rt.server.validation.spi;

import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationRequestBuilder;

import java.util.Optional;

@FunctionalInterface
public interface ValidationRule<T> {
    Optional<ValidationError> validate(ValidationRequestBuilder<T> request);
}
