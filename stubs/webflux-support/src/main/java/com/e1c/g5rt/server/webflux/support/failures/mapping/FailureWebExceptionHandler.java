// Stand-in (stubs/webflux-support): turns failures into HTTP answers whose JSON body carries the
// localized message: registered mappings first, then BadRequest 400, Unauthorized 401 (with
// WWW-Authenticate), NotFound 404, Conflict 409, InternalFailure 500, any other ApiFailureException
// 400, Spring's ResponseStatusException its own status, anything else 500.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ConflictException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.InternalFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.NotFoundException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.UnauthorizedException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebExceptionHandler;

import reactor.core.publisher.Mono;

@Component
@Order(-2)
public class FailureWebExceptionHandler implements WebExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(FailureWebExceptionHandler.class);
    private static final ObjectMapper JSON = new ObjectMapper();

    private final FailureMappingRegistry registry;

    public FailureWebExceptionHandler(FailureMappingRegistry registry) {
        this.registry = registry;
    }

    @Override
    public Mono<Void> handle(ServerWebExchange exchange, Throwable failure) {
        ServerHttpResponse response = exchange.getResponse();
        if (response.isCommitted()) {
            return Mono.error(failure);
        }
        HttpStatus status = registry.statusOf(failure).orElseGet(() -> statusOf(failure));
        String message = failure instanceof ResponseStatusException
                ? ((ResponseStatusException) failure).getReason()
                : failure.getMessage();
        if (status.is5xxServerError()) {
            LOG.error("Request {} failed", exchange.getRequest().getPath(), failure);
        } else {
            LOG.debug("Request {} failed: {}", exchange.getRequest().getPath(), message);
        }
        response.setStatusCode(status);
        HttpHeaders headers = response.getHeaders();
        headers.remove(HttpHeaders.CONTENT_DISPOSITION);
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (failure instanceof UnauthorizedException) {
            ((UnauthorizedException) failure).getSchemes()
                    .forEach(scheme -> headers.add(HttpHeaders.WWW_AUTHENTICATE, scheme));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status.value());
        body.put("message", message);
        byte[] bytes;
        try {
            bytes = JSON.writeValueAsBytes(body);
        } catch (JsonProcessingException e) {
            return Mono.error(e);
        }
        return response.writeWith(Mono.just(response.bufferFactory().wrap(bytes)));
    }

    private static HttpStatus statusOf(Throwable failure) {
        if (failure instanceof UnauthorizedException) {
            return HttpStatus.UNAUTHORIZED;
        } else if (failure instanceof NotFoundException) {
            return HttpStatus.NOT_FOUND;
        } else if (failure instanceof ConflictException) {
            return HttpStatus.CONFLICT;
        } else if (failure instanceof InternalFailureException) {
            return HttpStatus.INTERNAL_SERVER_ERROR;
        } else if (failure instanceof ApiFailureException) {
            return HttpStatus.BAD_REQUEST;
        } else if (failure instanceof ResponseStatusException) {
            return ((ResponseStatusException) failure).getStatus();
        }
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }
}
