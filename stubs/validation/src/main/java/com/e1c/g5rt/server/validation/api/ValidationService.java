// Stand-in (stubs/validation): validates a value against the rules registered for its type and
// context name; fails with a 400 answer carrying the first failed rule's message.
package com.e1c.g5rt.server.validation.api;

public interface ValidationService {
    void validate(ValidationRequestBuilder<?> request);
}
