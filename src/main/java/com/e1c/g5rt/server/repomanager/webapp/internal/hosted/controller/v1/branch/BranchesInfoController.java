/*
 * Handles GET requests that list all branches of a hosted repository as a JSON array. The
 * repository service streams the branches of the remote repository from the request attributes as
 * a Flux. Each element is mapped to a BranchInfo on its own as it arrives.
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

import reactor.core.publisher.Flux;

/**
 * Контроллер для получения информации о ветках.
 *
 */
@Controller("RepoManager.v1.BranchesInfoController")
public class BranchesInfoController extends HostedController {

	// GET /repo-manager/api/v1/hosted/repository/<repository_id>/branches
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches",
			method = RequestMethod.GET,
			produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public Flux<BranchInfo> listBranches(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository) {
		// With the JSON media type, the framework writes the Flux as a single array, so an empty
		// Flux gives an empty array. subscribeOn moves the service subscription and per-element
		// mapping onto the scheduler.
		return repositoryService.getBranches(remoteRepository, repositoryId)
				.map(mapper::toBranchInfo)
				.subscribeOn(scheduler);
	}

}
