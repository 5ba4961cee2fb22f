// Stand-in (stubs/repomanager-domain): credentials of a repository hosting API.
package com.e1c.g5rt.server.repomanager.domain;

public interface ApiKeyCredentials {

    /**
     * An API key (access token) of the hosting.
     */
    final class ApiKeyHolder implements ApiKeyCredentials {
        private final String apiKey;

        public ApiKeyHolder(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getApiKey() {
            return apiKey;
        }

        @Override
        public String toString() {
            return "ApiKeyHolder{apiKey=***}";
        }
    }
}
