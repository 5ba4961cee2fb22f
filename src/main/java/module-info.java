/**
 * Module "Repository Management Service Web Application".
 */
module com.e1c.g5rt.server.repomanager.webapp {
    // Each "requires" lets this module read the named module at compile time and at run time.
    requires reactor.netty.http;
    requires reactor.netty.core;
    requires io.netty.handler;
    requires com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.core;
    requires reactor.core;
    requires reactor.extra;
    requires org.reactivestreams;
    requires org.slf4j;
    requires spring.beans;
    requires spring.boot.autoconfigure;
    requires spring.context;
    requires spring.core;
    requires spring.web;
    requires spring.webflux;
    // These provide the nonnull annotations, @Localizable used by IMessageList, and the @Activate,
    // @Deactivate and @LifecycleGroup annotations.
    requires com.e1c.annotations;
    requires com.e1c.g5i18n;
    requires com.e1c.chassis.app.lifecycle.api;
    // Supplies NamePasswordCallbackHandler, which feeds a username and password to JAAS login
    // modules.
    requires com.e1c.chassis.app.security.auth.api;
    // Because of transitive, any module that reads this one also reads the instance API.
    requires transitive com.e1c.chassis.app.instance.api;
    // Supplies WebApp, WebAppInfo and the started and stopped events used by RepoManagerWebApp.
    requires com.e1c.g5rt.server.http.server;
    requires com.e1c.g5rt.server.repomanager.app.api;
    requires com.e1c.g5rt.server.repomanager.domain;
    requires com.e1c.g5rt.server.instance.lifecycle;
    requires com.e1c.g5rt.server.validation;
    requires com.e1c.g5rt.server.operations;
    // Supplies the Unauthorized, ApiFailure and InternalFailure exceptions thrown by the auth
    // filter.
    requires com.e1c.g5rt.server.webflux.support;
    requires com.e1c.g5rt.server.templates;
    requires g5rt.http;
    // Supplies AuthDomainProvider, from which LoginContextCreator takes the JAAS domain name.
    requires com.e1c.g5rt.server.appmanager.auth;
    // Supplies Either, ContextClassLoaderTemplate and GearsStrings used in the auth package.
    requires com.e1c.chassis.gears;
    requires com.e1c.g5rt.utils.common;
    requires com.google.common;

    // open packages required for fields autowiring from each corresponding spring-context
    opens com.e1c.g5rt.server.repomanager.webapp.internal to spring.context, spring.beans, spring.core, spring.web, spring.webflux, com.e1c.chassis.app.lifecycle, com.e1c.g5i18n;
    // The auth package is opened to the chassis lifecycle module so it can invoke the
    // package-private @Activate method of LoginContextCreator. It is also opened to the i18n
    // module for the package-private IMessageList, and to Spring for its components.
    opens com.e1c.g5rt.server.repomanager.webapp.internal.auth to com.e1c.chassis.app.lifecycle, com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    // An "opens" grants deep reflective access at run time only to the listed modules. Packages
    // opened to Jackson databind let it reach their members when converting to and from JSON.
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab to com.fasterxml.jackson.databind, spring.context, spring.beans, spring.core, spring.web, spring.webflux, com.e1c.g5i18n;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto to com.fasterxml.jackson.databind, spring.context, spring.beans, spring.core, spring.web, spring.webflux, com.e1c.g5i18n;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1 to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.converter.v1 to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    // Opening a package to a module that does not read it, or to one absent at run time, is
    // allowed; the module system only warns about such targets.
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1 to com.fasterxml.jackson.databind, spring.context, spring.beans, spring.core, spring.web, spring.webflux, com.e1c.g5i18n;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.exception to spring.context, spring.beans, spring.core, spring.web, spring.webflux, com.e1c.g5i18n;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.filter.v1 to com.e1c.chassis.app.lifecycle, com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.common.v1 to com.e1c.chassis.app.lifecycle, com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.common.controller.v1 to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.commit to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.deploykey to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.tag to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.validation to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1 to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.branch to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.commit to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.repository to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.controller.v1.validation to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1 to com.fasterxml.jackson.databind, com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.remote.exception to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.secret.controller.v1 to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.secret.controller.v1.validation to com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;
    opens com.e1c.g5rt.server.repomanager.webapp.internal.secret.dto.v1 to com.fasterxml.jackson.databind, com.e1c.g5i18n, spring.beans, spring.context, spring.core, spring.web, spring.webflux;

    // transitive
    requires transitive com.e1c.chassis.app.config.app.api;
    // These configuration and keystore APIs are likewise passed on to every module that reads this
    // one.
    requires transitive com.e1c.chassis.app.config.spring.api;
    requires transitive com.e1c.chassis.app.security.keystore.api;

}
