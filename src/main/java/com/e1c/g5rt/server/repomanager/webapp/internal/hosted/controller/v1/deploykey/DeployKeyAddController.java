/*
 * Handles a POST that adds a deploy key to a hosted repository. The JSON body is validated, turned
 * into an add command bound to the path's repository id, and passed with the remote-hosted request
 * attribute to repositoryService.addDeployKey. The service result is then mapped back to a
 * DeployKey DTO. The mapper, repositoryService, scheduler and validate members come from
 * HostedController, and this class adds no state of its own.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.deploykey;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKey;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKeyAddRequest;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.DeployKeyAddController")
public class DeployKeyAddController extends HostedController {

	/**
	 * Success answers 201 with JSON. The remote-hosted request attribute is required, so a request
	 * that arrives without it is rejected before this method runs.
	 */
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/deploy-keys",
					method = RequestMethod.POST,
					produces = APPLICATION_JSON_VALUE,
					consumes = APPLICATION_JSON_VALUE)
	public Mono<DeployKey> createDeployKey( @PathVariable("repositoryId") HostedRepositoryId repositoryId,
											@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository,
											@RequestBody Mono<DeployKeyAddRequest> deployKeyAddRequest) {
		// Every step runs lazily once WebFlux subscribes. An exception thrown by validate or a
		// mapper call inside map becomes an error signal on the returned Mono instead of escaping
		// the method.
		return deployKeyAddRequest
			.map(req -> validate(req, "add"))
			.map(req -> mapper.toDeployKeyAddCommand(req, repositoryId))
			.flatMap(command -> repositoryService.addDeployKey(remoteHostedRepository, command))
			.map(mapper::toDeployKey)
			.subscribeOn(scheduler);
	}
}
