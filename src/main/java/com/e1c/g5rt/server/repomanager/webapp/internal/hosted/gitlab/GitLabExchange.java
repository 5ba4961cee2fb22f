/*
 * Subtype of Spring's ExchangeFunction that declares no members of its own.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import org.springframework.web.reactive.function.client.ExchangeFunction;

public interface GitLabExchange extends ExchangeFunction {
}
