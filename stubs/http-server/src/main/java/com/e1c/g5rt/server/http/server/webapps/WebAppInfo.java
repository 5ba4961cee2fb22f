// Stand-in (stubs/http-server): what the HTTP server knows of a web application.
package com.e1c.g5rt.server.http.server.webapps;

public final class WebAppInfo {

    private final String name;
    private final String appId;
    private final String sessionName;

    private WebAppInfo(Builder builder) {
        this.name = builder.name;
        this.appId = builder.appId;
        this.sessionName = builder.sessionName;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getSessionName() {
        return sessionName;
    }

    @Override
    public String toString() {
        return "WebAppInfo{name=" + name + ", appId=" + appId + ", sessionName=" + sessionName + "}";
    }

    public static final class Builder {
        private final String name;
        private String appId;
        private String sessionName;

        private Builder(String name) {
            this.name = name;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder sessionName(String sessionName) {
            this.sessionName = sessionName;
            return this;
        }

        public WebAppInfo build() {
            return new WebAppInfo(this);
        }
    }
}
