// Stand-in (stubs/validation): a value to validate, with its type, context name and rule selection.
package com.e1c.g5rt.server.validation.api;

public final class ValidationRequestBuilder<T> {

    private final T value;
    private Class<?> type;
    private String name;
    private ValidationRule rule = ValidationRule.DEFAULT;

    private ValidationRequestBuilder(T value) {
        this.value = value;
        this.type = value.getClass();
    }

    public static <T> ValidationRequestBuilder<T> of(T value) {
        return new ValidationRequestBuilder<>(value);
    }

    public ValidationRequestBuilder<T> type(Class<?> type) {
        this.type = type;
        return this;
    }

    public ValidationRequestBuilder<T> name(String name) {
        this.name = name;
        return this;
    }

    public ValidationRequestBuilder<T> rule(ValidationRule rule) {
        this.rule = rule;
        return this;
    }

    public ValidationRequestBuilder<T> build() {
        return this;
    }

    public T getValue() {
        return value;
    }

    public Class<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ValidationRule getRule() {
        return rule;
    }
}
