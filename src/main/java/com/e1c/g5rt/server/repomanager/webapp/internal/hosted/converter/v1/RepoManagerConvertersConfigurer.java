/*
 * Registers UrlDecodingConverter with WebFlux for String-to-HostedRepositoryId conversion, so the
 * controllers' repositoryId path variables are URL-decoded and bound as HostedRepositoryId.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.converter.v1;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;

import org.springframework.format.FormatterRegistry;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.config.WebFluxConfigurer;

@Component("RepoManager.v1.RepoManagerConvertersConfigurer")
class RepoManagerConvertersConfigurer implements WebFluxConfigurer {

    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(String.class, HostedRepositoryId.class, new UrlDecodingConverter());
    }

}
