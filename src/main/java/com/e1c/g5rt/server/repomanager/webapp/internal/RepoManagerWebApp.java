/*
 * Registers the repo-manager web application with the web application container. getWebAppInfo
 * describes it by name, id and session name. Two lifecycle hooks in the
 * "InfrastructureComponents-Serve" group publish a started event when the component is activated
 * and a stopped event when it is deactivated, both through Spring's event publisher.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.g5rt.server.http.server.webapps.WebApp;
import com.e1c.g5rt.server.http.server.webapps.WebAppInfo;
import com.e1c.g5rt.server.http.server.webapps.WebAppStartedEvent;
import com.e1c.g5rt.server.http.server.webapps.WebAppStoppedEvent;
import com.e1c.g5rt.server.instance.lifecycle.LifecycleLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * Class that represents the repo-manager web application in terms of web application container
 */
@Component("RepoManager.RepoManagerWebApp")
public class RepoManagerWebApp implements WebApp {

    public static final String APP_NAME = "repo-manager";
    /**
     * The id is the same string as the name, and both are passed to the events and to WebAppInfo,
     * so changing only one makes them differ.
     */
    public static final String APP_ID = APP_NAME;

    private static final String SESSION_NAME = "repo_management_session";
    /**
     * RepoManagerApiAuthFilter stores the authenticated username in the exchange attributes under
     * this key, and only after a successful login.
     */
    public static final String BASIC_AUTH_USER_ATTRIBUTE = "basic-auth-user";

    /**
     * Spring injects this private field by reflection, so module-info must open this package to
     * the Spring modules.
     */
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Activate
    @LifecycleGroup("InfrastructureComponents-Serve")
    void publishStartEvent() {
        // Listeners tell which application started by the id carried in the event.
        eventPublisher.publishEvent(new WebAppStartedEvent(this, APP_ID));
        LifecycleLog.LOGGER.debug("\"{}\" application start event has been published.",
                APP_NAME);
    }

    @Deactivate
    @LifecycleGroup("InfrastructureComponents-Serve")
    void publishStopEvent() {
        eventPublisher.publishEvent(new WebAppStoppedEvent(this, APP_ID));
        LifecycleLog.LOGGER.debug("\"{}\" application stop event has been published.",
                APP_NAME);
    }

    @Nonnull
    @Override
    public WebAppInfo getWebAppInfo() {
        return WebAppInfo.builder(APP_NAME)
                .appId(APP_ID)
                .sessionName(SESSION_NAME)
                .build();
    }

}
