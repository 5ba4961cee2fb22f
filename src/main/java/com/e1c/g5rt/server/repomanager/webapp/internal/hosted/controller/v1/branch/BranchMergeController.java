/*
 * Handles POST requests that merge into the target branch named in the path and completes with an
 * empty body and the default status, since no ResponseStatus is set. The JSON body is validated
 * with the label "merge". It is then mapped together with the repository id and target branch into
 * a merge command, which the repository service runs against the remote repository from the
 * request attributes.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchMergeRequest;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

/**
 * Контроллер для слияния веток.
 *
 */
@Controller("RepoManager.v1.BranchMergeController")
public class BranchMergeController extends HostedController {

	// POST /repo-manager/api/v1/hosted/repository/<repository_id>/branches/<targetBranch>/merge
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches/{targetBranch}/merge",
			method = RequestMethod.POST,
			produces = MediaType.APPLICATION_JSON_VALUE,
			consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Mono<Void> mergeBranch(
			@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@PathVariable("targetBranch") String targetBranch,
			@RequestBody Mono<BranchMergeRequest> request,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {

		// Validation comes before mapping, so the mapper only sees a request that passed validate.
		// A throw in either step becomes an error signal and the service is never called. A
		// missing body also ends the chain with an error, because @RequestBody is required by
		// default.
		return request
				.map(r -> validate(r, "merge"))
				.map(r -> mapper.toMergeCommand(r, repositoryId, targetBranch))
				.flatMap(cmd -> repositoryService.mergeBranch(remoteRepository, cmd))
				.subscribeOn(scheduler);

	}

}
