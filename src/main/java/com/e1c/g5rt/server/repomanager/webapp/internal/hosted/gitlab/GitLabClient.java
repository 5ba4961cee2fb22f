/*
 * Wraps GitLab's REST API in a reactive client. Each public method builds one request from a
 * GitLabConfig, which supplies the base URL, the project id and the access token, and returns the
 * decoded body as a Mono or Flux. All calls share one WebClient with two filters. The outer retry
 * filter re-subscribes failed exchanges with backoff, and the inner ResponseFilter times and logs
 * each exchange and turns GitLab error statuses into the application's exceptions. Paged lists
 * read GitLab's page headers into a PagedList, and several methods add their own handling of empty
 * bodies or specific statuses.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab;

import com.e1c.chassis.gears.time.StopWatch;
import com.e1c.g5.rt.http.errors.InternalServerErrorException;
import com.e1c.g5rt.server.repomanager.app.api.hosted.TooManyRequestsException;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.Branch;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.BranchRef;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.CommitRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.DeployKey;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.DeployKeyDetails;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestAcceptOptions;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestCreate;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.MergeRequestSummary;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.PagedList;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.ProjectCreateDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.ProjectInfoDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.TagCreateDto;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto.TagDto;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ConflictException;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.NotFoundException;

import java.time.Duration;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;
import org.springframework.web.reactive.function.client.ExchangeFunction;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.util.retry.Retry;

@Component("RepoManager.GitLabClient")
public class GitLabClient
{
    /**
     * Every request sends config.getAccessToken() in this header, which is how GitLab
     * authenticates it; a rejected token comes back as 401 and ResponseFilter maps it to
     * invalid_token.
     */
    private static final String TOKEN_HEADER = "PRIVATE-TOKEN";

    /**
     * The paths are URI templates. build(...) fills {projectId} and the other variables, and
     * WebClient's default builder factory strictly encodes variable values, so a project id such
     * as group/name becomes the single segment group%2Fname.
     */
    private static final String API_PREFIX = "/api/v4";
    private static final String PROJECT_PATH = API_PREFIX + "/projects/{projectId}";
    private static final String REPOSITORY_PATH = API_PREFIX + "/projects/{projectId}/repository";
    /**
     * GitLab pagination response headers read by toPagedMono; when either is missing or not an
     * integer, toPagedMono uses 1 in its place.
     */
    private static final String PAGE_HEADER = "X-Page";
    private static final String TOTAL_PAGES_HEADER = "X-Total-Pages";
    private static final String PER_PAGE_PARAM = "per_page";
    private static final String PAGE_PARAM = "page";

    /**
     * Sent as per_page by listBranches and listDeployKeys; the other list methods send no paging
     * parameters.
     */
    private static final int PAGE_SIZE = 100;

    private static final Logger LOG = LoggerFactory.getLogger(GitLabClient.class);

    /**
     * Built once in the constructor and shared by every method; it holds no per-project state, so
     * one instance serves any GitLabConfig passed in.
     */
    private final WebClient webClient;

    /**
     * The GitLabExchange bean is optional. When one is present it performs the HTTP exchange in
     * place of the builder's default connector, while both filters below still wrap it.
     */
    public GitLabClient(@Autowired(required = false) GitLabExchange exchange)
    {
        final WebClient.Builder builder = WebClient.builder();

        if (exchange != null)
        {
            builder.exchangeFunction(exchange);
        }

        // A filter added first wraps the ones added after it, so retryFilter sees the exceptions
        // raised inside ResponseFilter and decides from their types whether to resubscribe.
        webClient = builder
                .filter(retryFilter())
                .filter(new ResponseFilter())
                .build();
    }

    /**
     * Fetches one page of up to PAGE_SIZE branches. exchangeToMono is used instead of retrieve so
     * toPagedMono can read the X-Page and X-Total-Pages headers along with the body, and the
     * returned PagedList carries both counts so a caller can ask for the next page.
     */
    public Mono<PagedList<Branch>> listBranches(final GitLabConfig config, final int page)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("branches")
                                    .queryParam(PER_PAGE_PARAM, PAGE_SIZE)
                                    .queryParam(PAGE_PARAM, page)
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .exchangeToMono(response -> toPagedMono(response, Branch.class));
    }

    /**
     * Loads a single branch. A 404 whose body names a missing branch is sent once more by
     * ResponseFilter, and that second response passes through unchecked. If it is also 404,
     * retrieve raises WebClientResponseException and the onErrorResume below turns it into
     * NotFoundException with branch_not_found. A 404 with any other body has already become
     * NotFoundException inside the filter. An empty 2xx body becomes InternalServerErrorException.
     */
    public Mono<Branch> getBranch(final GitLabConfig config, final String branch)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            // The branch name is passed as a URI variable, not joined into the
                            // path, so a name like feature/x is encoded to one segment,
                            // feature%2Fx.
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("branches", "{branch}")
                                    .build(config.getProjectId(), branch);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Branch.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on getting branch")))
                        .onErrorResume(WebClientResponseException.class, error ->
                                error.getStatusCode() == HttpStatus.NOT_FOUND
                                ? Mono.error(new NotFoundException(() -> IMessageList.Messages.branch_not_found(branch)))
                                : Mono.error(error));
    }

    /**
     * POSTs the BranchRef as JSON. A 400 whose body contains "has already been taken" surfaces
     * from ResponseFilter as ApiFailureException with repository_already_exists; any other 400
     * surfaces as invalid_arguments. A 2xx with no body is turned into an error so the caller
     * never receives an empty Mono.
     */
    public Mono<Branch> createBranch(final GitLabConfig config, final BranchRef branchRef)
    {
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("branches")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .body(BodyInserters.fromValue(branchRef))
                        .retrieve()
                        .bodyToMono(Branch.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on creating branch")));
    }

    /**
     * Completes empty on success because the body is read as Void. A missing branch is reported
     * with the same branch_not_found mapping as getBranch.
     */
    public Mono<Void> deleteBranch(final GitLabConfig config, final String branch)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("branches", "{branch}")
                                    .build(config.getProjectId(), branch);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Void.class)
                        .onErrorResume(WebClientResponseException.class, error ->
                                error.getStatusCode() == HttpStatus.NOT_FOUND
                                ? Mono.error(new NotFoundException(() -> IMessageList.Messages.branch_not_found(branch)))
                                : Mono.error(error));
    }

    /**
     * Asks GitLab to delete the project's merged branches in one call with no branch names.
     * Failures arrive only as the exceptions raised by ResponseFilter or retrieve.
     */
    public Mono<Void> deleteMergedBranches(final GitLabConfig config)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("merged_branches")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Same paging scheme as listBranches, but under the project path instead of the repository
     * path.
     */
    public Mono<PagedList<DeployKeyDetails>> listDeployKeys(final GitLabConfig config, final int page)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("deploy_keys")
                                    .queryParam(PER_PAGE_PARAM, PAGE_SIZE)
                                    .queryParam(PAGE_PARAM, page)
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .exchangeToMono(response -> toPagedMono(response, DeployKeyDetails.class));
    }

    /**
     * keyId is a URI variable, so any string is encoded into one segment. A 404 surfaces from
     * ResponseFilter as NotFoundException, with repository_not_found when GitLab says the project
     * is missing and resource_not_found otherwise.
     */
    public Mono<DeployKeyDetails> getDeployKey(final GitLabConfig config, final String keyId)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("deploy_keys", "{keyId}")
                                    .build(config.getProjectId(), keyId);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(DeployKeyDetails.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on getting deploy key")));
    }

    /**
     * Registers a deploy key on the project and returns GitLab's stored details. A 2xx with no
     * body becomes InternalServerErrorException.
     */
    public Mono<DeployKeyDetails> addDeployKey(final GitLabConfig config, final DeployKey deployKey)
    {
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("deploy_keys")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .body(BodyInserters.fromValue(deployKey))
                        .retrieve()
                        .bodyToMono(DeployKeyDetails.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on adding deploy key")));
    }

    /**
     * Completes empty on success; errors follow ResponseFilter's status mapping.
     */
    public Mono<Void> deleteDeployKey(final GitLabConfig config, final String keyId)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("deploy_keys", "{keyId}")
                                    .build(config.getProjectId(), keyId);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Unlike the paged lists, sends no page parameters and decodes the JSON array as a stream of
     * TagDto elements.
     */
    public Flux<TagDto> listTags(final GitLabConfig config)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("tags")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToFlux(TagDto.class);
    }

    /**
     * POSTs the tag description as JSON and fails with InternalServerErrorException when GitLab
     * answers 2xx with no body.
     */
    public Mono<TagDto> createTag(final GitLabConfig config, final TagCreateDto tag)
    {
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("tags")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .body(BodyInserters.fromValue(tag))
                        .retrieve()
                        .bodyToMono(TagDto.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on creating tag")));
    }

    /**
     * The tag name is a URI variable, so names containing slashes stay one encoded segment.
     */
    public Mono<Void> deleteTag(final GitLabConfig config, final String tagName)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("tags", "{tagName}")
                                    .build(config.getProjectId(), tagName);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Filters the project's merge requests by branches, state and merge-status recheck. The result
     * is a Flux decoded from the response array with no paging.
     */
    public Flux<MergeRequest> listMergeRequests(final GitLabConfig config, final MergeRequestSummary summary)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            // The branch names go in as URI variables so they are encoded as
                            // values. isMergeable() and getState() are added as literal query
                            // values.
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("merge_requests")
                                    .queryParam("source_branch", "{sourceBranch}")
                                    .queryParam("target_branch", "{targetBranch}")
                                    .queryParam("with_merge_status_recheck", summary.isMergeable())
                                    .queryParam("state", summary.getState())
                                    .build(config.getProjectId(), summary.getSourceBranch(), summary.getTargetBranch());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToFlux(MergeRequest.class);
    }

    /**
     * Has no empty-body guard, so a 2xx with no body yields an empty Mono rather than an error.
     */
    public Mono<MergeRequest> getMergeRequest(final GitLabConfig config, final int mergeRequestId)
    {
        return webClient.get()
                .uri(config.getBaseUrl().toString(), uriBuilder ->
                {
                    return uriBuilder
                            .path(PROJECT_PATH)
                            .pathSegment("merge_requests", "{id}")
                            .build(config.getProjectId(), mergeRequestId);
                })
                .header(TOKEN_HEADER, config.getAccessToken())
                .accept(MediaType.APPLICATION_JSON)
                .retrieve()
                .bodyToMono(MergeRequest.class);
    }

    /**
     * PUTs the accept options to the merge endpoint. A 405 or 406 first reaches ResponseFilter's
     * default branch, which logs it at ERROR and sends the request once more. If that second
     * response is again 405 or 406, onStatus turns it into ConflictException; other failures
     * follow retrieve's default handling.
     */
    public Mono<MergeRequest> acceptMergeRequest(final GitLabConfig config,
                                                 final int mergeRequestId,
                                                 final MergeRequestAcceptOptions options)
    {
        return webClient.put()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("merge_requests", "{mergeRequestId}", "merge")
                                    .build(config.getProjectId(), mergeRequestId);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .bodyValue(options)
                        .retrieve()
                        .onStatus(status ->
                                        status == HttpStatus.METHOD_NOT_ALLOWED || status == HttpStatus.NOT_ACCEPTABLE,
                                response -> Mono.error(new ConflictException(IMessageList.Messages::conflict)))
                        .bodyToMono(MergeRequest.class);
    }

    /**
     * bodyValue serialises the MergeRequestCreate as JSON, just as BodyInserters.fromValue does in
     * the other POST methods.
     */
    public Mono<MergeRequest> createMergeRequest(final GitLabConfig config,
                                                 final MergeRequestCreate mergeRequest)
    {
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("merge_requests")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .bodyValue(mergeRequest)
                        .retrieve()
                        .bodyToMono(MergeRequest.class);
    }

    /**
     * Sends no Accept header and discards any body; only the status decides the outcome.
     */
    public Mono<Void> deleteMergeRequest(final GitLabConfig config, final int mergeRequestId)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .pathSegment("merge_requests", "{mergeRequestId}")
                                    .build(config.getProjectId(), mergeRequestId);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Reads the project addressed by config.getProjectId(); an empty 2xx body becomes
     * InternalServerErrorException.
     */
    public Mono<ProjectInfoDto> getProject(final GitLabConfig config)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(ProjectInfoDto.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on getting project")));
    }

    /**
     * Creating a project needs no project id, so the URI is built from the base URL and API prefix
     * with no variables.
     */
    public Mono<ProjectInfoDto> createProject(final GitLabConfig config, final ProjectCreateDto project)
    {
        // A 400 whose body contains "has already been taken" surfaces from ResponseFilter as
        // ApiFailureException with repository_already_exists.
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(API_PREFIX)
                                    .pathSegment("projects")
                                    .build();
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .body(BodyInserters.fromValue(project))
                        .retrieve()
                        .bodyToMono(ProjectInfoDto.class)
                        .switchIfEmpty(Mono.error(new InternalServerErrorException("Empty response on creating project")));
    }

    /**
     * Deletes the whole project named by the config and completes empty on success.
     */
    public Mono<Void> deleteProject(final GitLabConfig config)
    {
        return webClient.delete()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(PROJECT_PATH)
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Sends the CommitRequest as JSON and reads the response as Void, so whatever GitLab returns
     * about the new commit is dropped and only success or failure reaches the caller.
     */
    public Mono<Void> createCommit(final GitLabConfig config, final CommitRequest commit)
    {
        return webClient.post()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(REPOSITORY_PATH)
                                    .pathSegment("commits")
                                    .build(config.getProjectId());
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .contentType(MediaType.APPLICATION_JSON)
                        .accept(MediaType.APPLICATION_JSON)
                        .body(BodyInserters.fromValue(commit))
                        .retrieve()
                        .bodyToMono(Void.class);
    }

    /**
     * Streams the zip archive of the given sha as raw DataBuffer chunks as they arrive, instead of
     * collecting the archive in memory. No Accept header is set.
     */
    public Flux<DataBuffer> downloadArchive(final GitLabConfig config,
                                            final String sha)
    {
        return webClient.get().uri(config.getBaseUrl().toString(), uriBuilder ->
                                {
                                    // sha is a URI variable in a query parameter, so characters
                                    // such as & or / in it are encoded and cannot split the query.
                                    return uriBuilder
                                            .path(REPOSITORY_PATH)
                                            .pathSegment("archive.zip")
                                            .queryParam("sha", "{sha}")
                                            .build(config.getProjectId(), sha);
                                })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .retrieve()
                        .bodyToFlux(DataBuffer.class);
    }

    /**
     * Global search, not tied to config.getProjectId(). scope is added as a literal query value,
     * and search is the only URI variable, which is why build receives just that one argument.
     */
    public Flux<ProjectInfoDto> searchProjects(final GitLabConfig config, final String scope, final String search)
    {
        return webClient.get()
                        .uri(config.getBaseUrl().toString(), uriBuilder ->
                        {
                            return uriBuilder
                                    .path(API_PREFIX)
                                    .pathSegment("search")
                                    .queryParam("scope", scope)
                                    .queryParam("search", "{search}")
                                    .build(search);
                        })
                        .header(TOKEN_HEADER, config.getAccessToken())
                        .accept(MediaType.APPLICATION_JSON)
                        .retrieve()
                        .bodyToFlux(ProjectInfoDto.class);
    }

    /**
     * Turns one page response into a PagedList whose page numbers come from headers and whose
     * items come from the body. Example: X-Page 2, X-Total-Pages 5 and a body of 100 branches give
     * PagedList(2, 5) holding those 100 items.
     */
    private <T> Mono<PagedList<T>> toPagedMono(ClientResponse response, Class<T> type)
    {
        if (response.statusCode().is2xxSuccessful())
        {
            // Without the headers the list reports page 1 of 1, so a caller stops after this page.
            final int page = parseIntHeader(response, PAGE_HEADER).orElse(1);
            final int totalPages = parseIntHeader(response, TOTAL_PAGES_HEADER).orElse(1);
            final PagedList<T> pagedList = new PagedList<>(page, totalPages);
            // collect adds each decoded element to the pre-built list. An empty array still
            // completes with the list and its page counts.
            return response.bodyToFlux(type).collect(() -> pagedList, PagedList::add);
        }
        else
        {
            // ResponseFilter already maps most error statuses before exchangeToMono calls this
            // method. The branch covers any non-2xx that gets through, such as a 3xx or a resent
            // response, by raising WebClientResponseException.
            return response.createException().flatMap(Mono::error);
        }
    }

    /**
     * Reads only the first value of a header as a decimal int. For example, "3" gives 3, while an
     * absent header or "abc" gives empty, so the caller falls back to 1.
     */
    private OptionalInt parseIntHeader(final ClientResponse response, final String name)
    {
        final List<String> headers = response.headers().header(name);

        if (headers.isEmpty())
        {
            return OptionalInt.empty();
        }

        try
        {
            return OptionalInt.of(Integer.parseInt(headers.get(0)));
        }
        catch (NumberFormatException e)
        {
            // The whole value list is logged with the exception, so the offending text is visible;
            // the method still returns empty rather than failing the request.
            LOG.error("Failed to parse header \"{}\" value \"{}\"", name, headers, e);

            return OptionalInt.empty();
        }
    }

    /**
     * Resubscribes a failed exchange up to 3 more times with exponential backoff starting at 2 s.
     * The nominal delays are about 2 s, 4 s and 8 s, each shifted at random by up to 75 %, for
     * example 0.5 to 3.5 s for the first. NotFoundException, ApiFailureException and
     * ConflictException fail at once, because repeating the request would not change them. Other
     * failures are retried, including TooManyRequestsException and transport errors. When retries
     * run out, Reactor signals its retry-exhausted error wrapping the last failure.
     */
    private ExchangeFilterFunction retryFilter()
    {
        // totalRetries() counts earlier retries from zero, so adding 1 logs the number of the
        // retry just started.
        return (request, next) -> next.exchange(request)
                                      .retryWhen(Retry.backoff(3, Duration.ofSeconds(2)).jitter(0.75)
                                                      .filter(Predicate.not(failure ->
                                                              failure instanceof NotFoundException ||
                                                              failure instanceof ApiFailureException ||
                                                              failure instanceof ConflictException))
                                                      .doAfterRetry(retry -> LOG.warn("Retrying request {} due to {}. Retries count {}.",
                                                              request.url(), retry.failure().getMessage(), retry.totalRetries() + 1)));
    }

    /**
     * Sits between the retry filter and the actual exchange. It times each call, logs the outcome,
     * lets 2xx and 3xx responses through unchanged, and replaces error statuses with application
     * exceptions or, in two cases, with one fresh exchange of the same request.
     */
    static final class ResponseFilter implements ExchangeFilterFunction
    {
        /**
         * GitLab's 404 body text for an unknown project; it is matched with contains against the
         * whole body.
         */
        private static final String PROJECT_NOT_FOUND = "404 Project Not Found";
        /**
         * Fragment of GitLab's 400 validation message for a name that is already used; its
         * presence selects repository_already_exists.
         */
        private static final String ALREADY_TAKEN = "has already been taken";
        /**
         * A 404 body containing this text makes the filter send the request once more instead of
         * failing.
         */
        private static final String BRANCH_NOT_FOUND = "404 Branch Not Found";

        @Override
        public Mono<ClientResponse> filter(final ClientRequest request, final ExchangeFunction next)
        {
            // The watch starts when filter is called, before the request is sent, so the logged
            // duration covers the whole exchange until the response headers arrive.
            final StopWatch stopWatch = StopWatch.newStartedInstance(TimeUnit.MILLISECONDS);

            return next.exchange(request).flatMap(response ->
            {
                // stop() yields the elapsed milliseconds, which are captured once here and reused
                // by every log call below.
                final long duration = stopWatch.stop();
                stopWatch.start();

                // Only 2xx and 3xx responses go out untouched; every other status goes to the
                // switch.
                if (response.statusCode().is2xxSuccessful() || response.statusCode().is3xxRedirection())
                {
                    logResponseStatus(request, response, duration, Level.DEBUG);
                    return Mono.just(response);
                }
                else
                {
                    // Cases in order: 400 and 404 read the body to choose an exception, 401, 403
                    // and 429 fail at once, and all other statuses are sent again once.
                    switch (response.statusCode())
                    {
                        case BAD_REQUEST:
                            // An empty 400 body skips the flatMap, so switchIfEmpty logs the bare
                            // status and raises invalid_arguments.
                            return response.bodyToMono(String.class)
                                           .switchIfEmpty(Mono.defer(() ->
                                           {
                                               logResponseStatus(request, response, duration, Level.WARN);
                                               return Mono.error(new ApiFailureException(IMessageList.Messages::invalid_arguments));
                                           }))
                                           .flatMap(body ->
                                           {
                                               logResponse(request, response, body, duration, Level.WARN);
                                               // For example, a 400 body mentioning that a name
                                               // "has already been taken" gives
                                               // repository_already_exists, while any other text
                                               // gives invalid_arguments.
                                               if (body.contains(ALREADY_TAKEN))
                                               {
                                                   return Mono.error(new ApiFailureException(IMessageList.Messages::repository_already_exists));
                                               }
                                               else
                                               {
                                                   return Mono.error(new ApiFailureException(IMessageList.Messages::invalid_arguments));
                                               }
                                           });

                        case UNAUTHORIZED:
                            // The body is logged in the background while the error is returned
                            // straight away, so the log line may appear after the caller sees the
                            // failure.
                            logResponseBody(request, response, duration, Level.WARN);
                            // ApiFailureException is excluded from retries, so a bad token fails
                            // once instead of being repeated.
                            return Mono.error(new ApiFailureException(IMessageList.Messages::invalid_token));

                        case FORBIDDEN:
                            logResponseBody(request, response, duration, Level.WARN);
                            return Mono.error(new ApiFailureException(IMessageList.Messages::forbidden));

                        // An empty 404 body logs only the status and gives resource_not_found.
                        case NOT_FOUND:
                            return response.bodyToMono(String.class)
                                           .switchIfEmpty(Mono.defer(() ->
                                           {
                                               logResponseStatus(request, response, duration, Level.WARN);
                                               return Mono.error(new NotFoundException(IMessageList.Messages::resource_not_found));
                                           }))
                                           .flatMap(body ->
                                           {
                                               logResponse(request, response, body, duration, Level.WARN);
                                               // The project test runs first, so a body containing
                                               // both texts is reported as repository_not_found.
                                               if (body.contains(PROJECT_NOT_FOUND))
                                               {
                                                   return Mono.error(new NotFoundException(IMessageList.Messages::repository_not_found));
                                               }
                                               else if (body.contains(BRANCH_NOT_FOUND))
                                               {
                                                   // Send the same request once more
                                                   return next.exchange(request);
                                               }
                                               else
                                               {
                                                   return Mono.error(new NotFoundException(IMessageList.Messages::resource_not_found));
                                               }
                                           });

                        // TooManyRequestsException is not in the retry filter's exclusion list, so
                        // the outer filter backs off and resubscribes this request up to 3 times.
                        case TOO_MANY_REQUESTS:
                            logResponseBody(request, response, duration, Level.WARN);
                            return Mono.error(new TooManyRequestsException(IMessageList.Messages::too_many_requests));

                        // Covers statuses such as 500 or 502. The request is sent once more, and
                        // that second response is emitted without passing through these checks
                        // again; if it is still an error, the calling method's retrieve or
                        // exchangeToMono reports it.
                        default:
                            logResponseBody(request, response, duration, Level.ERROR);
                            return next.exchange(request);
                    }
                }
            });
        }

        /**
         * Reads the body in a detached subscription and logs it, or logs just the status if the
         * body is empty. INFO and WARN log the body at their own level; any other level logs a
         * present body at ERROR and an empty body's status at the level passed in.
         */
        private void logResponseBody(final ClientRequest request, final ClientResponse response, final long duration, final Level level)
        {
            switch (level)
            {
                case INFO:
                    response.bodyToMono(String.class)
                            .doOnNext(body -> logResponse(request, response, body, duration, Level.INFO))
                            .switchIfEmpty(Mono.defer(() ->
                            {
                                logResponseStatus(request, response, duration, level);
                                return Mono.empty();
                            }))
                            .subscribe();
                    break;

                case WARN:
                    response.bodyToMono(String.class)
                            .doOnNext(body -> logResponse(request, response, body, duration, Level.WARN))
                            .switchIfEmpty(Mono.defer(() ->
                            {
                                logResponseStatus(request, response, duration, level);
                                return Mono.empty();
                            }))
                            .subscribe();
                    break;

                default:
                    response.bodyToMono(String.class)
                            .doOnNext(body -> logResponse(request, response, body, duration, Level.ERROR))
                            .switchIfEmpty(Mono.defer(() ->
                            {
                                logResponseStatus(request, response, duration, level);
                                return Mono.empty();
                            }))
                            .subscribe();
                    break;
            }
        }

        /**
         * Maps the slf4j Level onto the matching logger method, since slf4j's Logger has no single
         * level-parameter call here; TRACE has no case and is logged at ERROR.
         */
        private void logResponse(final ClientRequest request,
                                 final ClientResponse response,
                                 final String body,
                                 final long duration,
                                 final Level level)
        {
            // The placeholders take the URL, status, body and duration in that order.
            final String message = "Request {} ended with status code: {}, body: {}, duration: {}ms";

            switch (level)
            {
                case INFO:
                    LOG.info(message, request.url(), response.statusCode(), body, duration);
                    break;

                case WARN:
                    LOG.warn(message, request.url(), response.statusCode(), body, duration);
                    break;

                case DEBUG:
                    LOG.debug(message, request.url(), response.statusCode(), body, duration);
                    break;

                default:
                    LOG.error(message, request.url(), response.statusCode(), body, duration);
                    break;
            }
        }

        /**
         * Same level mapping as logResponse but without a body, used for 2xx and 3xx responses and
         * for empty error bodies.
         */
        private void logResponseStatus(final ClientRequest request,
                                       final ClientResponse response,
                                       final long duration,
                                       final Level level)
        {
            final String message = "Request {} ended with status code: {}, duration: {}ms";

            switch (level)
            {
                case INFO:
                    LOG.info(message, request.url(), response.statusCode(), duration);
                    break;

                case WARN:
                    LOG.warn(message, request.url(), response.statusCode(), duration);
                    break;

                case DEBUG:
                    LOG.debug(message, request.url(), response.statusCode(), duration);
                    break;

                default:
                    LOG.error(message, request.url(), response.statusCode(), duration);
                    break;
            }
        }
    }
}
