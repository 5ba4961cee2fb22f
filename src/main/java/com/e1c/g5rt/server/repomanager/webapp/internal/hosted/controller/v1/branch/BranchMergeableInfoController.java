/*
 * Handles GET requests asking whether a source branch can be merged into a target branch and
 * returns a BranchMergeStatus as JSON. The target comes from the path and the source from the
 * required source-branch query parameter, so a request without that parameter fails before this
 * method runs. The mapper builds a query, the repository service checks it against the remote
 * repository from the request attributes, and the result is mapped to the response type.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchMergeStatus;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

/**
 * Контроллер для получения информации о возможности слияния веток.
 *
 */
@Controller("RepoManager.v1.BranchMergeableInfoController")
public class BranchMergeableInfoController extends HostedController {

	// GET /repo-manager/api/v1/hosted/repository/<repository_id>/branches/<targetBranch>/mergeable?source-branch=<sourceBranch>
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches/{targetBranch}/mergeable",
			method = RequestMethod.GET,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Mono<BranchMergeStatus> getMergeableInfo(
			@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@PathVariable("targetBranch") String targetBranch,
			@RequestParam("source-branch") String sourceBranch,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {

		// toMergeableQuery takes the source before the target, the reverse of their order in the
		// URL. Both are Strings, so swapping them would still compile but would ask the opposite
		// question. The query is built eagerly, and only the check runs on the scheduler.
		return Mono.just(mapper.toMergeableQuery(repositoryId, sourceBranch, targetBranch))
				.flatMap(q -> repositoryService.checkMergeable(remoteRepository, q))
				.map(mapper::toMergeStatus)
				.subscribeOn(scheduler);

	}

}
