/*
 * Converts a path segment into a HostedRepositoryId by URL-decoding it as UTF-8.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.converter.v1;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.base.GearsPreconditions;
import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.springframework.core.convert.converter.Converter;

public class UrlDecodingConverter implements Converter<String, HostedRepositoryId> {

    @Nonnull
    @Override
    public HostedRepositoryId convert(String source) {
        // Empty input fails here just as null does, before any decoding.
        GearsPreconditions.checkArgument(!GearsStrings.isNullOrEmpty(source), "source must not be null.");
        // For example, "my%2Frepo" becomes "my/repo" and "+" becomes a space. A malformed percent
        // sequence, or any failure in the constructor, is rethrown as an ApiFailureException that
        // wraps the cause.
        try {
            return new HostedRepositoryId(URLDecoder.decode(source, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiFailureException(null, e);
        }
    }
}
