// Stand-in (stubs/validation): collects every ValidationCustomizer bean's rules once, then runs the
// rules of the value's type under the context name; the first failure becomes a 400 answer.
package com.e1c.g5rt.server.validation.internal;

import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationRequestBuilder;
import com.e1c.g5rt.server.validation.api.ValidationService;
import com.e1c.g5rt.server.validation.config.ValidationConfigurer;
import com.e1c.g5rt.server.validation.config.ValidationCustomizer;
import com.e1c.g5rt.server.validation.spi.ValidationRule;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.BadRequestException;

import java.util.List;
import java.util.Optional;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class DefaultValidationService implements ValidationService {

    private final ValidationConfigurer configurer = new ValidationConfigurer();

    public DefaultValidationService(ApplicationContext context, List<ValidationCustomizer> customizers) {
        customizers.forEach(customizer -> customizer.customize(context, configurer));
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void validate(ValidationRequestBuilder<?> request) {
        for (ValidationRule rule : configurer.rulesOf(request.getType(), request.getName())) {
            Optional<ValidationError> error = rule.validate(request);
            if (error.isPresent()) {
                throw new BadRequestException(error.get().getMessage());
            }
        }
    }
}
