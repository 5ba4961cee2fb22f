// Stand-in (stubs/gears): runs an action with the given thread context class loader, then restores it.
package com.e1c.chassis.gears.classloader;

import java.util.function.Function;

public final class ContextClassLoaderTemplate {

    private final ClassLoader classLoader;

    public ContextClassLoaderTemplate(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public <T> T execute(Function<ClassLoader, T> action) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        try {
            return action.apply(classLoader);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
