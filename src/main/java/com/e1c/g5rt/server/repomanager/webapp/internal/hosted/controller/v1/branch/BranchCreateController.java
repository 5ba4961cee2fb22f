/*
 * Handles POST requests that create a branch in a hosted repository and answers with the new
 * branch as JSON and status 201. The JSON body arrives as a Mono and goes through the inherited
 * validate with the label "add". The inherited mapper then turns it into a create command bound to
 * the path's repository id. That command goes to the repository service together with the remote
 * repository taken from the exchange's request attributes, and the service result is mapped back
 * to a BranchInfo.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.branch;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchCreateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchInfo;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

/**
 * Контроллер для создания ветки.
 *
 */
@Controller("RepoManager.v1.BranchCreateController")
public class BranchCreateController extends HostedController {

	// POST /repo-manager/api/v1/hosted/repository/<repository_id>/branches
	@RequestMapping(
			path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/branches",
			method = RequestMethod.POST,
			produces = MediaType.APPLICATION_JSON_VALUE,
			consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	public Mono<BranchInfo> createBranch(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
			@RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted")
					RemoteHostedRepository remoteRepository,
			@RequestBody Mono<BranchCreateRequest> request) {
		// Nothing runs until the framework subscribes, and subscribeOn then moves the body
		// reading, validation and service call onto the inherited scheduler. An exception thrown
		// by validate or the mapper inside map becomes an error signal, so the later steps are
		// skipped and no 201 body is written. A missing body also ends in an error, because
		// @RequestBody is required by default.
		return request
				.map(r -> validate(r, "add"))
				.map(r -> mapper.toCreateBranchCommand(r, repositoryId))
				.flatMap(cmd -> repositoryService.createBranch(remoteRepository, cmd))
				.map(mapper::toBranchInfo)
				.subscribeOn(scheduler);

	}

}
