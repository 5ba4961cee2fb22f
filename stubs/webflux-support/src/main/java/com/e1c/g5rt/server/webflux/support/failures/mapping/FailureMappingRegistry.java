// Stand-in (stubs/webflux-support): changes the HTTP status that an exception type is answered with.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class FailureMappingRegistry {

    private final Map<Class<? extends Throwable>, FailureMappings> mappings = new ConcurrentHashMap<>();

    public void register(Class<? extends Throwable> type, FailureMappings mapping) {
        mappings.put(type, mapping);
    }

    /**
     * The status registered for the failure's class or its nearest registered superclass.
     */
    Optional<HttpStatus> statusOf(Throwable failure) {
        for (Class<?> type = failure.getClass(); type != null; type = type.getSuperclass()) {
            FailureMappings mapping = mappings.get(type);
            if (mapping != null) {
                return Optional.of(mapping.getStatus());
            }
        }
        return Optional.empty();
    }
}
