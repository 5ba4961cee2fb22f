/*
 * Handles GET of one hosted repository. The path id becomes a repository query,
 * repositoryService.getRepository resolves it with the remote-hosted attribute, and the result is
 * mapped to ProjectInfo.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.ProjectInfo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.RepositoryInfoController")
public class RepositoryInfoController extends HostedController {

	/**
	 * Declares no produces attribute, so the response content type is left to content negotiation
	 * instead of being fixed to JSON as on the deploy-key endpoints.
	 */
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}",
					method = RequestMethod.GET)
	public Mono<ProjectInfo> getRepository(	@PathVariable("repositoryId") HostedRepositoryId repositoryId,
											@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// toRepositoryQuery runs lazily after subscribeOn has moved the subscription onto the
		// scheduler. An empty service result skips toProjectInfo and leaves the response Mono
		// empty.
		return Mono.just(repositoryId)
			.map(mapper::toRepositoryQuery)
			.flatMap(query -> repositoryService.getRepository(remoteHostedRepository, query))
			.map(mapper::toProjectInfo)
			.subscribeOn(scheduler);
	}
}
