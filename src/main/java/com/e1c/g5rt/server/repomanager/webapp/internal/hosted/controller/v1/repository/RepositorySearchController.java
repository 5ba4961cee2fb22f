/*
 * Handles GET on the repository collection with a search parameter. The parameter is turned into a
 * search query, and each ProjectInfo that repositoryService.searchRepositories yields for the
 * remote-hosted attribute is streamed back.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.ProjectInfo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.RepositorySearchController")
public class RepositorySearchController extends HostedController {

	/**
	 * The required search parameter is converted by Spring to HostedRepositoryId before the call,
	 * so a value that fails conversion or is missing is rejected before this method runs.
	 */
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository",
					method = RequestMethod.GET)
	public Flux<ProjectInfo> searchRepositories(@RequestParam("search") HostedRepositoryId search,
												@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// flatMapMany expands the single query into zero or more results, and each one is mapped
		// separately to ProjectInfo. The query mapping itself waits for subscription on the
		// scheduler.
		return Mono.just(search)
			.map(mapper::toRepositorySearchQuery)
			.flatMapMany(query -> repositoryService.searchRepositories(remoteHostedRepository, query))
			.map(mapper::toProjectInfo)
			.subscribeOn(scheduler);
	}
}
