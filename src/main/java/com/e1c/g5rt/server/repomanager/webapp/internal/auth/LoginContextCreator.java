/*
 * Creates JAAS LoginContexts for the authentication domain supplied by AuthDomainProvider. On
 * activation in the "InfrastructureComponents-Init" group it reads and caches the domain, then
 * probes it by building a context with empty credentials, which makes startup fail if none can be
 * built. createLoginContext reads the cached domain, so it relies on that activation having run
 * first.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.auth;

import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.chassis.app.security.auth.api.callback.NamePasswordCallbackHandler;
import com.e1c.chassis.gears.classloader.ContextClassLoaderTemplate;
import com.e1c.chassis.gears.operation.Either;
import com.e1c.g5rt.server.appmanager.auth.AuthDomainProvider;
import com.e1c.g5rt.server.instance.lifecycle.LifecycleLog;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("RepoManager.LoginContextCreator")
class LoginContextCreator {

    private final AuthDomainProvider domainSource;

    /**
     * Set only in checkLoginPossibility; it is null until activation.
     */
    private String domain;

    @Autowired
    LoginContextCreator(AuthDomainProvider domainSource) {
        this.domainSource = domainSource;
    }

    @Activate
    @LifecycleGroup("InfrastructureComponents-Init")
    void checkLoginPossibility() {
        domain = domainSource.getDomain();
        LifecycleLog.LOGGER.debug("Login possibility for domain {} " +
                "will be checked.", domain);
        try {
            checkLogin();
            LifecycleLog.LOGGER.debug("Login possibility for domain {} " +
                    "has been checked.", domain);
        } catch (Exception ex) {
            LifecycleLog.LOGGER.debug("Login possibility check for domain {} failed.", domain, ex);
            // The try body throws no checked exceptions, so rethrowing the caught Exception
            // compiles. It propagates to the lifecycle and fails activation.
            throw ex;
        }
    }

    LoginContext createLoginContext(CallbackHandler callbackHandler) throws LoginException {
        // The class loader of the filter, which lives in this module, is read inside doPrivileged
        // so the lookup runs with this code's own permissions.
        var contextClassLoader = AccessController.doPrivileged(
                (PrivilegedAction<ClassLoader>) RepoManagerApiAuthFilter.class::getClassLoader);
        // the login context is created with this module's class loader as the context class loader
        Either<LoginException, LoginContext> either = new ContextClassLoaderTemplate(contextClassLoader)
                .execute(classLoader -> {
                    // LoginException is checked and cannot leave the lambda, so it is carried out
                    // as the left side of Either and rethrown after the template returns.
                    try {
                        return Either.fromRight(new LoginContext(domain, callbackHandler));
                    } catch (LoginException e) {
                        return Either.fromLeft(e);
                    }
                });
        if (either.isLeft()) {
            throw either.toLeft();
        }
        return either.toRight();
    }

    void checkLogin() {
        try {
            // Only the context is constructed; login() is never called, so the empty name and
            // password are never checked. The call only proves that a context can be built for the
            // cached domain.
            createLoginContext(new NamePasswordCallbackHandler("", ""));
        } catch (LoginException e) {
            throw new IllegalArgumentException(IMessageList.Messages.problems_with_login_module(), e);
        }
    }
}
