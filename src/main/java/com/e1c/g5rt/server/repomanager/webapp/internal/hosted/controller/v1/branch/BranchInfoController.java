/*
 * Handles GET requests for a single branch of a hosted repository and returns it as JSON. The
 * inherited mapper turns the repository id and branch name from the path into a branch query. The
 * repository service looks the branch up against the remote repository from the request
 * attributes, and its result is mapped to a BranchInfo.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchInfo;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

/**
 * Контроллер для получения информации о ветке.
 *
 */
@Controller("RepoManager.v1.BranchInfoController")
public class BranchInfoController extends HostedController {

	// GET /repo-manager/api/v1/hosted/repository/<repository_id>/branches/<branch>
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches/{branch}",
			method = RequestMethod.GET,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Mono<BranchInfo> getBranch(
			@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@PathVariable("branch") String branch,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {

		// The query is built eagerly on the request thread, and only the lookup and mapping run on
		// the scheduler. If the service returns an empty Mono, map is skipped and no BranchInfo is
		// written.
		return Mono.just(mapper.toBranchQuery(repositoryId, branch))
				.flatMap(ref -> repositoryService.getBranch(remoteRepository, ref))
				.map(mapper::toBranchInfo)
				.subscribeOn(scheduler);

	}

}
