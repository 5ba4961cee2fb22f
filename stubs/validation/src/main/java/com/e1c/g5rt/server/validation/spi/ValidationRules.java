// Stand-in (stubs/validation): the common rules.
package com.e1c.g5rt.server.validation.spi;

import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5rt.server.validation.api.ValidationError;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Function;

public final class ValidationRules {

    private ValidationRules() {
    }

    /**
     * Fails when the property is null.
     */
    public static <T> ValidationRule<T> required(Function<T, ?> property, ILocalizedStringSupplier message) {
        return request -> property.apply(request.getValue()) == null
                ? Optional.of(new ValidationError(message))
                : Optional.empty();
    }

    /**
     * Fails when the property is null or an empty string, array or collection.
     */
    public static <T> ValidationRule<T> notEmpty(Function<T, ?> property, ILocalizedStringSupplier message) {
        return request -> isEmpty(property.apply(request.getValue()))
                ? Optional.of(new ValidationError(message))
                : Optional.empty();
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }
}
