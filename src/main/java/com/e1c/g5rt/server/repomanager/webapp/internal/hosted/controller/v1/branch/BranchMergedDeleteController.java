/*
 * Handles DELETE requests that remove every merged branch of a hosted repository in one call and
 * answers 204 with no body. Unlike the other branch controllers, it builds no command through the
 * mapper. The repository id from the path goes straight to the repository service along with the
 * remote repository taken from the request attributes, and the service decides which branches
 * count as merged.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

/**
 * Контроллер для удаления всех слитых веток.
 *
 */
@Controller("RepoManager.v1.BranchMergedDeleteController")
public class BranchMergedDeleteController extends HostedController {

	// DELETE /repo-manager/api/v1/hosted/repository/<repository_id>/merged-branches
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/merged-branches",
			method = RequestMethod.DELETE,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public Mono<Void> deleteMergedBranches(
			@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {
		// The service's Mono is returned as it is, and subscribeOn only moves its subscription
		// onto the scheduler. If that Mono ends with an error, the error replaces the 204.
		return repositoryService.deleteMergedBranches(remoteRepository, repositoryId)
				.subscribeOn(scheduler);
	}

}
