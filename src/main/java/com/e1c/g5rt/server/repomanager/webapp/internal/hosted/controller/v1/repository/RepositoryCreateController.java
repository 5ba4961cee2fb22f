/*
 * Handles a POST that creates a hosted repository. The JSON body is validated with the "add" group
 * string, mapped to a create command, and run by repositoryService.createRepository against the
 * remote-hosted attribute. The result is returned as ProjectInfo with status 201. No repository id
 * is bound, since the path names the collection.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.repository;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.ProjectCreateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.ProjectInfo;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.RepositoryCreateController")
public class RepositoryCreateController extends HostedController {

	/**
	 * Declares produces but not consumes, so, unlike the deploy-key POSTs, this mapping is not
	 * narrowed by the request Content-Type.
	 */
	@ResponseStatus(HttpStatus.CREATED)
	@ResponseBody
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository",
					produces = APPLICATION_JSON_VALUE,
					method = RequestMethod.POST)
	public Mono<ProjectInfo> createRepository(	@RequestBody Mono<ProjectCreateRequest> request,
												@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
		// Body parsing, validation and command mapping all run inside the lazy chain. A failure in
		// any of them surfaces as an error signal on the returned Mono.
		return request
			.map(req -> validate(req, "add"))
			.map(mapper::toRepositoryCreateCommand)
			.flatMap(command -> repositoryService.createRepository(remoteHostedRepository, command))
			.map(mapper::toProjectInfo)
			.subscribeOn(scheduler);
	}
}
