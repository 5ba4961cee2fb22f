// Stand-in (stubs/validation): which rules a validation request runs; DEFAULT runs every rule
// registered for the value's type and context name.
package com.e1c.g5rt.server.validation.api;

public enum ValidationRule {
    DEFAULT
}
