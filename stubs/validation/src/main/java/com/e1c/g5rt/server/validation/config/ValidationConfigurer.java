// Stand-in (stubs/validation): registers rules for a type under a context name.
package com.e1c.g5rt.server.validation.config;

import com.e1c.g5rt.server.validation.spi.ValidationRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ValidationConfigurer {

    private final Map<Class<?>, Map<String, List<ValidationRule<?>>>> rules = new LinkedHashMap<>();

    public <T> TypeRules<T> forType(Class<T> type) {
        return new TypeRules<>(rules.computeIfAbsent(type, t -> new LinkedHashMap<>()));
    }

    /**
     * The rules registered for the type under the context name, in the order they were added.
     */
    public List<ValidationRule<?>> rulesOf(Class<?> type, String context) {
        return rules.getOrDefault(type, Map.of()).getOrDefault(context, List.of());
    }

    public static final class TypeRules<T> {
        private final Map<String, List<ValidationRule<?>>> byContext;

        private TypeRules(Map<String, List<ValidationRule<?>>> byContext) {
            this.byContext = byContext;
        }

        public ContextRules<T> forContext(String context) {
            return new ContextRules<>(byContext.computeIfAbsent(context, c -> new ArrayList<>()));
        }
    }

    public static final class ContextRules<T> {
        private final List<ValidationRule<?>> rules;

        private ContextRules(List<ValidationRule<?>> rules) {
            this.rules = rules;
        }

        public ContextRules<T> addRule(ValidationRule<? super T> rule) {
            rules.add(rule);
            return this;
        }
    }
}
