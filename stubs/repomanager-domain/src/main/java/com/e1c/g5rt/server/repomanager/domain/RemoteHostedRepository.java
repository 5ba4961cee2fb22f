// Stand-in (stubs/repomanager-domain): a repository hosting service (its API URL, type and key).
package com.e1c.g5rt.server.repomanager.domain;

import java.net.URI;
import java.util.Arrays;
import java.util.Optional;

public final class RemoteHostedRepository {

    public enum HostingType {
        GITLAB;

        /**
         * The type whose name matches, ignoring case.
         */
        public static Optional<HostingType> fromString(String name) {
            return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(name)).findFirst();
        }
    }

    private final URI url;
    private final ApiKeyCredentials credentials;
    private final HostingType type;

    public RemoteHostedRepository(URI url, ApiKeyCredentials credentials, HostingType type) {
        this.url = url;
        this.credentials = credentials;
        this.type = type;
    }

    public URI getUrl() {
        return url;
    }

    public ApiKeyCredentials getCredentials() {
        return credentials;
    }

    public HostingType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "RemoteHostedRepository{url=" + url + ", type=" + type + "}";
    }
}
