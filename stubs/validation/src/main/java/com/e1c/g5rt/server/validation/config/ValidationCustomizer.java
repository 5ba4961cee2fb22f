// Stand-in (stubs/validation): a bean that registers validation rules.
package com.e1c.g5rt.server.validation.config;

import org.springframework.context.ApplicationContext;

public interface ValidationCustomizer {
    void customize(ApplicationContext context, ValidationConfigurer configurer);
}
