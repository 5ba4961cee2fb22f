/*
 * Reactive web filter that wraps each exchange so the request URI is normalized and the path is
 * rebuilt from it. For paths under the versioned API prefix, it reads query parameters and the
 * repository authorization header into a repository description and stores that as an exchange
 * attribute for later handlers. Hosted paths need a hosting URI, a hosting type and an ApiKey
 * credential. Remote paths need a remote URI and accept a private key, Basic credentials or none.
 * Every validation failure throws BadRequestException directly from filter, before the chain runs,
 * rather than returning an error Mono.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.filter.v1;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.domain.ApiKeyCredentials;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.repomanager.domain.RepoCredentials;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.AuthHeaders;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestParams;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.BadRequestException;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.http.server.RequestPath;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.ServerWebExchangeDecorator;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.springframework.web.util.UriComponentsBuilder;

import reactor.core.publisher.Mono;

@Component("RepoManager.RepoManagerApiValidationFilter")
public class RepoManagerApiValidationFilter implements WebFilter {
  private static final String API_PREFIX = "/repo-manager/api/v1";
  private static final String HOSTED_PREFIX = API_PREFIX + "/hosted";
  private static final String REMOTE_PREFIX = API_PREFIX + "/remote";
  /**
   * Matches runs of one or more slashes, so a context path "//app" becomes "/app" before the path
   * is rebuilt.
   */
  private static final Pattern SLASH_RUN_PATTERN = Pattern.compile("(/+)");

  @Override
  public Mono<Void> filter(final ServerWebExchange exchange, final WebFilterChain chain) {
    // The prefix checks below and every downstream handler see the decorated request, so they
    // agree on the same normalized path.
    final var mutatedExchange = decorateExchange(exchange);

    if (isApiRequest(mutatedExchange)) {
      putRepositoryAttributes(mutatedExchange);
    }

    return chain.filter(mutatedExchange);
  }

  @Nonnull
  private ServerWebExchangeDecorator decorateExchange(final ServerWebExchange exchange) {
    // Per-request wrapper; the URI and path are computed on first use and cached in its fields, so
    // later calls return the same instances.
    final ServerHttpRequestDecorator request = new ServerHttpRequestDecorator(exchange.getRequest()) {
      private URI cachedUri;
      private RequestPath cachedPath;

      @Override
      public URI getURI() {
        if (cachedUri == null) {
          // normalize removes "." and ".." segments, so "/repo-manager/api/v1/x/../hosted" becomes
          // "/repo-manager/api/v1/hosted" and is treated as a hosted request.
          cachedUri = super.getURI().normalize();
        }

        return cachedUri;
      }

      @Override
      public RequestPath getPath() {
        if (cachedPath == null) {
          // The path is parsed from the normalized URI rather than the original, with a
          // slash-collapsed context path; RequestPath.parse expects that context path to be a
          // prefix of the URI path.
          cachedPath = RequestPath.parse(getURI(), SLASH_RUN_PATTERN.matcher(super.getPath().contextPath().value()).replaceAll("/"));
        }

        return cachedPath;
      }
    };

    // Only getRequest is overridden, and attributes come from the wrapped exchange, so attributes
    // put here are also visible through the original exchange.
    return new ServerWebExchangeDecorator(exchange) {
      @Override
      public ServerHttpRequest getRequest() {
        return request;
      }
    };
  }

  /**
   * Lowercasing with Locale.US makes the test case-insensitive and independent of the default
   * locale, so "/Repo-Manager/API/v1/remote" counts as an API request.
   */
  private boolean isApiRequest(final ServerWebExchange exchange) {
    final var path = exchange.getRequest().getPath().value().toLowerCase(Locale.US);
    return path.startsWith(API_PREFIX) || API_PREFIX.equals(path + "/");
  }

  private boolean isHostedRequest(final ServerWebExchange exchange) {
    final var path = exchange.getRequest().getPath().value().toLowerCase(Locale.US);
    return path.startsWith(HOSTED_PREFIX) || HOSTED_PREFIX.equals(path + "/");
  }

  private boolean isRemoteRequest(final ServerWebExchange exchange) {
    final var path = exchange.getRequest().getPath().value().toLowerCase(Locale.US);
    return path.startsWith(REMOTE_PREFIX) || REMOTE_PREFIX.equals(path + "/");
  }

  private void putRepositoryAttributes(final ServerWebExchange exchange) {
    // Hosted is checked before remote. An API path matching neither prefix gets no attribute, and
    // each branch throws on its first missing or invalid input.
    if (isHostedRequest(exchange)) {
      // Only the first value of the parameter is used; it must be non-empty and is parsed as a URI
      // string.
      final URI uri = UriComponentsBuilder.fromUriString(requireQueryParam(exchange, RepoManagerRequestParams.REPOSITORY_HOSTING_URI)).build().toUri();
      final ApiKeyCredentials apiKey = apiKeyCredentials(exchange);
      final RemoteHostedRepository.HostingType hostingType = hostingType(exchange);
      final RemoteHostedRepository remoteHosted = new RemoteHostedRepository(uri, apiKey, hostingType);
      exchange.getAttributes().put(RepoManagerRequestAttributes.REMOTE_HOSTED_ATTRIBUTE, remoteHosted);
    } else if (isRemoteRequest(exchange)) {
      // Unlike the hosted branch, credentials here are optional and fall back to anonymous access.
      final URI uri = UriComponentsBuilder.fromUriString(requireQueryParam(exchange, RepoManagerRequestParams.REMOTE_URI)).build().toUri();
      final RepoCredentials credentials = credentials(exchange);
      final RemoteRepository remoteRepo = new RemoteRepository(uri, credentials);
      exchange.getAttributes().put(RepoManagerRequestAttributes.REMOTE_ATTRIBUTE, remoteRepo);
    }
  }

  private String requireQueryParam(final ServerWebExchange exchange, final String name) {
    // An absent parameter (null) and an empty value are both rejected, with the parameter name in
    // the message.
    return Optional.ofNullable(queryParam(exchange, name))
        .filter(Predicate.not(GearsStrings::isNullOrEmpty))
        .orElseThrow(() -> new BadRequestException(() -> IMessageList.Messages.empty_query_param(name)));
  }

  private String queryParam(final ServerWebExchange exchange, final String name) {
    return exchange.getRequest().getQueryParams().getFirst(name);
  }

  private RemoteHostedRepository.HostingType hostingType(final ServerWebExchange exchange) {
    final String type = requireQueryParam(exchange, RepoManagerRequestParams.REPOSITORY_HOSTING_TYPE);
    // When fromString finds no matching hosting type, the raw type string is echoed in the error.
    return RemoteHostedRepository.HostingType.fromString(type).orElseThrow(() -> new BadRequestException(() -> IMessageList.Messages.unsupported_hosting_type(type)));
  }

  private ApiKeyCredentials apiKeyCredentials(final ServerWebExchange exchange) {
    // The API key text after the prefix is wrapped as-is, without Base64 decoding, unlike the
    // private-key and Basic schemes.
    return Optional.of(requireAuthorization(exchange, AuthHeaders.API_KEY_PREFIX))
        .map(ApiKeyCredentials.ApiKeyHolder::new)
        .orElseThrow(() -> new BadRequestException(IMessageList.Messages::auth_scheme_is_not_supported));
  }

  private RepoCredentials credentials(final ServerWebExchange exchange) {
    // Preference order is PrivateKey, then Basic, then anonymous; a header with any other scheme,
    // such as ApiKey, also yields anonymous credentials rather than an error.
    return privateKeyCredentials(exchange)
        .map(RepoCredentials.class::cast)
        .or(() -> basicCredentials(exchange))
        .orElseGet(RepoCredentials.AnonymousAuthSettings::new);
  }

  private Optional<RepoCredentials.SshAuthSettings> privateKeyCredentials(final ServerWebExchange exchange) {
    // The text after the prefix is Base64-decoded into raw key bytes.
    return authorizationWithScheme(exchange, AuthHeaders.PRIVATE_KEY_PREFIX)
        .map(it -> it.getBytes(StandardCharsets.UTF_8))
        .map(this::decodeBase64Bytes)
        .map(RepoCredentials.SshAuthSettings::new);
  }

  /**
   * The credential is encoded twice: the header value decodes to "user:password", where each half
   * is itself Base64. For example, user "u" and password "p" give the inner string "dQ==:cA==",
   * which is then Base64-encoded again.
   */
  private Optional<RepoCredentials.PasswordAuthSettings> basicCredentials(final ServerWebExchange exchange) {
    return authorizationWithScheme(exchange, AuthHeaders.BASIC_PREFIX)
        .map(this::decodeBase64)
        .map(it -> {
          // Limit 2 splits only at the first colon; a missing colon or an empty half is rejected
          // before the halves are decoded.
          final String[] usernamePassword = it.split(":", 2);
          if (usernamePassword.length != 2
              || GearsStrings.isNullOrEmpty(usernamePassword[0])
              || GearsStrings.isNullOrEmpty(usernamePassword[1])) {
            throw new BadRequestException(IMessageList.Messages::username_or_password_is_invalid);
          }

          // Each half is decoded to raw bytes, so the username and password reach
          // PasswordAuthSettings as byte arrays.
          return Arrays.stream(usernamePassword).map(s -> s.getBytes(StandardCharsets.UTF_8)).map(this::decodeBase64Bytes).collect(Collectors.toList());
        })
        .map(usernamePassword -> new RepoCredentials.PasswordAuthSettings(usernamePassword.get(0), usernamePassword.get(1)));
  }

  private Optional<String> authorizationWithScheme(final ServerWebExchange exchange, final String scheme) {
    // Returns empty when the header is absent or uses another scheme; the prefix match is
    // case-sensitive, so "basic xyz" is not taken as Basic.
    return Optional.ofNullable(exchange.getRequest().getHeaders().getFirst(AuthHeaders.REPOSITORY_AUTHORIZATION_HEADER))
        .filter(header -> header.startsWith(scheme))
        .map(header -> {
          // Every occurrence of the prefix text is removed. A header that is only the prefix, like
          // "Basic ", leaves nothing and is rejected here instead of falling through to the next
          // scheme.
          final String key = header.replace(scheme, "");

          if (GearsStrings.isNullOrEmpty(key)) {
            throw new BadRequestException(IMessageList.Messages::auth_scheme_is_not_supported);
          }

          return key;
        });
  }

  private String requireAuthorization(final ServerWebExchange exchange, final String scheme) {
    // A missing or empty header gets its own message naming the header, while a present header
    // with the wrong scheme gets the unsupported-scheme message.
    if (GearsStrings.isNullOrEmpty(exchange.getRequest().getHeaders().getFirst(AuthHeaders.REPOSITORY_AUTHORIZATION_HEADER))) {
      throw new BadRequestException(() -> IMessageList.Messages.header_is_not_set(AuthHeaders.REPOSITORY_AUTHORIZATION_HEADER));
    }

    return authorizationWithScheme(exchange, scheme).orElseThrow(() -> new BadRequestException(IMessageList.Messages::auth_scheme_is_not_supported));
  }

  /**
   * Uses the basic Base64 alphabet, so URL-safe input containing '-' or '_' fails and becomes a
   * bad-request error; the decoded bytes are read as UTF-8.
   */
  private String decodeBase64(final String data) {
    try {
      return new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    } catch (final IllegalArgumentException e) {
      throw new BadRequestException(IMessageList.Messages::argument_must_be_in_base64, e);
    }
  }

  /**
   * Byte-level counterpart of decodeBase64, used where the result must stay binary, as for private
   * keys and the Basic halves.
   */
  private byte[] decodeBase64Bytes(final byte[] data) {
    try {
      return Base64.getDecoder().decode(data);
    } catch (final IllegalArgumentException e) {
      throw new BadRequestException(IMessageList.Messages::argument_must_be_in_base64, e);
    }
  }
}
