// Stand-in (stubs/http-server): published by a web application when it has stopped.
package com.e1c.g5rt.server.http.server.webapps;

import org.springframework.context.ApplicationEvent;

public class WebAppStoppedEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    private final String appId;

    public WebAppStoppedEvent(Object source, String appId) {
        super(source);
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
