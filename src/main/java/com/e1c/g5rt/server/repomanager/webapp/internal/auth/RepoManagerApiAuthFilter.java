/*
 * Guards the repo-manager REST API with HTTP Basic authentication. Each exchange is first wrapped
 * so that its request URI is normalized and repeated slashes in the context path are collapsed.
 * Requests whose lowercased path starts with the API prefix are then authenticated through JAAS
 * before the chain continues, and any other request passes through unauthenticated. Failures are
 * thrown synchronously from filter rather than returned as an error Mono. On success the username
 * is stored as an exchange attribute for later handlers.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.auth;

import static com.e1c.g5rt.server.repomanager.webapp.internal.RepoManagerWebApp.BASIC_AUTH_USER_ATTRIBUTE;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.security.auth.api.callback.NamePasswordCallbackHandler;
import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.InternalFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.UnauthorizedException;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountException;
import javax.security.auth.login.CredentialException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.RequestPath;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.ServerWebExchangeDecorator;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

/**
 * Authentication filter for REST API of repo-manager application
 */
@Component("RepoManager.RepoManagerApiAuthFilter")
public class RepoManagerApiAuthFilter implements WebFilter {
    private static final String BASIC_SCHEME = "Basic";
    /**
     * The trailing space is part of the prefix and the match is case-sensitive, so a header such
     * as "basic abc" is rejected as unauthorized.
     */
    private static final String BASIC_PREFIX = BASIC_SCHEME + ' ';

    /**
     * This is compared with a lowercased path, so it must stay lowercase.
     */
    private static final String API_PATH = "/repo-manager/api/v1";
    /**
     * Matches each run of one or more slashes, for example "//" or "///".
     */
    private static final Pattern SLASHES_PATTERN = Pattern.compile("(/+)");

    private final LoginContextCreator loginContextCreator;

    /**
     * @param loginContextCreator to authenticate user by JAAS-provided credentials
     */
    @Autowired
    public RepoManagerApiAuthFilter(LoginContextCreator loginContextCreator) {
        this.loginContextCreator = loginContextCreator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // Decoration comes before the API check so the check sees the normalized path, for example
        // "/repo-manager/./api/v1/x" becomes "/repo-manager/api/v1/x". The decorated exchange is
        // also what goes down the chain.
        exchange = decorateExchange(exchange);
        if (isApiRequest(exchange)) {
            // authenticate throws on every failure, so the chain is never reached then. The
            // Subject it returns is discarded.
            authenticate(exchange);
        }
        return chain.filter(exchange);
    }

    @Nonnull
    private ServerWebExchangeDecorator decorateExchange(ServerWebExchange exchange) {
        var inner = new ServerHttpRequestDecorator(exchange.getRequest()) {
            private URI uri;
            // Both values are computed lazily on first access and cached for the rest of the
            // request.
            private RequestPath requestPath;

            @Override
            public URI getURI() {
                if (uri == null) {
                    // normalize the URI once, resolving "." and ".." segments
                    uri = super.getURI().normalize();
                }
                return uri;
            }

            @Override
            public RequestPath getPath() {
                if (requestPath == null) {
                    // collapse repeated slashes in the context path
                    String contextPath = SLASHES_PATTERN.matcher(super.getPath().contextPath().value())
                            .replaceAll("/");
                    // The path is parsed from the normalized URI, not the raw one.
                    requestPath = RequestPath.parse(getURI(), contextPath);
                }
                return requestPath;
            }
        };
        return new ServerWebExchangeDecorator(exchange) {
            @Override
            public ServerHttpRequest getRequest() {
                return inner;
            }
        };
    }

    private boolean isApiRequest(ServerWebExchange exchange) {
        String requestPath = exchange.getRequest().getPath().value();
        // Locale.US keeps the case mapping independent of the default locale; Turkish, for
        // example, maps "I" to a dotless i.
        String lowerCased = requestPath.toLowerCase(Locale.US);
        // A mixed-case path such as "/Repo-Manager/API/v1/repos" lowercases to a string that
        // starts with API_PATH, so it is authenticated.
        return lowerCased.startsWith(API_PATH)
                || API_PATH.equals(lowerCased + '/');
    }

    @Nonnull
    private Subject authenticate(ServerWebExchange exchange) {
        String authorizationHeader = exchange.getRequest().getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        // A missing or empty header gives an unauthorized failure that names Basic as the accepted
        // scheme.
        if (GearsStrings.isNullOrEmpty(authorizationHeader)) {
            throw new UnauthorizedException(IMessageList.Messages::unauthorized,
                    List.of(BASIC_SCHEME));
        }
        if (!authorizationHeader.startsWith(BASIC_PREFIX)) {
            throw new UnauthorizedException(IMessageList.Messages::unauthorized,
                    List.of(BASIC_SCHEME));
        }
        // For "Basic dXNlcjpwYXNz" this leaves "dXNlcjpwYXNz". The standard (non-URL-safe) decoder
        // rejects other alphabets and stray characters with IllegalArgumentException.
        String encoded = authorizationHeader.substring(BASIC_PREFIX.length());
        byte[] decoded;
        try {
            decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new ApiFailureException(IMessageList.Messages::failed_to_decode_authorization_data,
                    e);
        }
        String credentialsString = new String(decoded, StandardCharsets.UTF_8);
        // The split is at the first colon, so the username cannot contain a colon but the password
        // can: "user:pa:ss" gives "user" and "pa:ss". An empty name or password still gets this
        // far.
        int index = credentialsString.indexOf(':');
        if (index < 0) {
            throw new ApiFailureException(IMessageList.Messages::failed_to_parse_authorization_data);
        }
        var username = credentialsString.substring(0, index);
        var password = credentialsString.substring(index + 1);

        var callbackHandler = new NamePasswordCallbackHandler(username, password);
        try {
            LoginContext context = loginContextCreator.createLoginContext(callbackHandler);
            // login() runs the configured login modules. Account and credential failures become
            // unauthorized; any other LoginException becomes an internal failure. The subclasses
            // must be caught before LoginException.
            context.login();
            exchange.getAttributes()
                    .put(BASIC_AUTH_USER_ATTRIBUTE, username);
            return context.getSubject();
        } catch (AccountException | CredentialException | FailedLoginException e) {
            throw new UnauthorizedException(IMessageList.Messages::unauthorized,
                    e,
                    List.of(BASIC_SCHEME));
        } catch (LoginException e) {
            throw new InternalFailureException(e);
        }
    }
}
