/*
 * Translates between the web layer and the remote-repository application API. toNamedCommit maps a
 * RemoteReference to a NamedCommit, createCommit checks its arguments and then gathers the whole
 * request body into one InputStream that becomes the content of a CommitRequest, and
 * resolveReference checks a reference name and wraps it in a ResolveReferenceRequest.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.dto.v1;

import static com.e1c.chassis.gears.base.GearsPreconditions.checkArgument;
import static com.e1c.chassis.gears.base.GearsStrings.isNullOrEmpty;

import com.e1c.g5rt.server.repomanager.app.api.remote.CommitRequest;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteCommit;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteReference;
import com.e1c.g5rt.server.repomanager.app.api.remote.ResolveReferenceRequest;
import com.e1c.g5rt.server.repomanager.domain.RemoteRepository;
import com.e1c.g5rt.server.webflux.support.failures.exceptions.ApiFailureException;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Component("RepoManager.v1.RemoteModelMapper")
public class RemoteModelMapper
{
    /**
     * Copies the reference name and reduces its commit to a CommitId holding only the commit id.
     */
    public NamedCommit toNamedCommit(RemoteReference reference)
    {
        return new NamedCommit(reference.getName(), toCommitId(reference.getCommit()));

    }

    private CommitId toCommitId(RemoteCommit commit)
    {
        return new CommitId(commit.getId());
    }

    /**
     * Every string argument must be non-empty and filesToCommit must hold at least one entry;
     * these checks run at call time, before the body is subscribed to.
     */
    public Mono<CommitRequest> createCommit(ServerWebExchange exchange,
                                RemoteRepository repository,
                                String authorEmail,
                                String authorName,
                                String branch,
                                String commitMessage,
                                List<String> filesToCommit)
    {
        checkArgument(repository != null, "repository must not be null");
        checkArgument(exchange != null, "exchange must not be null");
        checkArgument(!isNullOrEmpty(authorEmail), "authorEmail must not be null");
        checkArgument(!isNullOrEmpty(authorName), "authorName must not be null");
        checkArgument(!isNullOrEmpty(branch), "branch must not be null");
        checkArgument(!isNullOrEmpty(commitMessage), "commitMessage must not be null");
        checkArgument((filesToCommit != null) && !filesToCommit.isEmpty(), "filesToCommit must not be null or empty");

        // An empty body becomes an ApiFailureException with the source-code message; otherwise the
        // buffers are collected in arrival order into one StreamAccumulator and joined into one
        // InputStream, and asInputStream(true) makes each part release its buffer when closed.
        return exchange.getRequest().getBody()
                       .switchIfEmpty(Mono.error(new ApiFailureException(IMessageList.Messages::source_code_was_not_provided)))
                       .collect(StreamAccumulator::new, (acc, buff) -> acc.append(buff.asInputStream(true)))
                       .map(StreamAccumulator::getStream)
                       .map(is -> CommitRequest.builder(repository).authorEmail(authorEmail).authorName(authorName).branch(branch)
                                    .commitMessage(commitMessage).files(filesToCommit).content(is).build());
    }

    /**
     * Synchronous, unlike createCommit: it needs a repository and a non-empty reference, then
     * builds the request directly.
     */
    public ResolveReferenceRequest resolveReference(RemoteRepository repository, String reference)
    {
        checkArgument(repository != null, "repository must not be null");
        checkArgument(!isNullOrEmpty(reference), "reference must not be null");

        return ResolveReferenceRequest.builder(repository).reference(reference).build();
    }

    /**
     * Joins the request body buffers into a single stream.
     */
    private static class StreamAccumulator
    {
        private final List<InputStream> streams = new ArrayList<>();

        /**
         * Each buffer is kept in arrival order. For example, buffers a, b and c give Sequence(a, b, c),
         * read one after another without nesting.
         */
        public void append(InputStream next)
        {
            streams.add(next);
        }

        public InputStream getStream()
        {
            // Returns null only when nothing was appended; switchIfEmpty in createCommit lets at
            // least one buffer through, so there this always yields a SequenceInputStream.
            return streams.isEmpty() ? null : new SequenceInputStream(Collections.enumeration(streams));
        }
    }
}
