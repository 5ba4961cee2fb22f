/*
 * Handles DELETE requests for one named branch of a hosted repository and answers 204 with no body
 * once the repository service completes. The inherited mapper combines the branch name from the
 * URL path with the repository id into a delete command. That command goes to the service together
 * with the remote repository held in the exchange's request attributes.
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
 * Контроллер для удаления ветки.
 *
 */
@Controller("RepoManager.v1.BranchDeleteController")
public class BranchDeleteController extends HostedController {

	// DELETE /repo-manager/api/v1/hosted/repository/<repository_id>/branches/<branch>
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches/{branch}",
			method = RequestMethod.DELETE,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public Mono<Void> deleteBranch(
			@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@PathVariable("branch") String branch,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {

		// mapper.toDeleteBranchCommand runs right away on the calling thread, while Mono.just is
		// being built, so a throw there happens before any subscription. Only the service call
		// inside flatMap is moved onto the scheduler by subscribeOn.
		return Mono.just(mapper.toDeleteBranchCommand(repositoryId, branch))
				.flatMap(ref -> repositoryService.deleteBranch(remoteRepository, ref))
				.subscribeOn(scheduler);

	}

}
