/*
 * Handles a POST to the generate sub-path of a repository's deploy keys. The body is checked with
 * the same "add" validation group string as the add endpoint and mapped to a generate command
 * bound to the path's repository id. That command goes with the remote-hosted attribute to
 * repositoryService.generateDeployKey, whose result becomes a DeployKeyGenerateResponse. Success
 * answers 201.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.deploykey;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKeyGenerateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKeyGenerateResponse;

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

@Controller("RepoManager.v1.DeployKeyCreateController")
public class DeployKeyCreateController extends HostedController {

	/**
	 * Maps the add endpoint's collection path plus /generate, so both POST handlers coexist. Both
	 * consume and produce JSON only.
	 */
	@ResponseBody
	@ResponseStatus(HttpStatus.CREATED)
	@RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/deploy-keys/generate",
					method = RequestMethod.POST,
					produces = APPLICATION_JSON_VALUE,
					consumes = APPLICATION_JSON_VALUE)
	public Mono<DeployKeyGenerateResponse> generateDeployKey(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
															@RequestAttribute(name = "com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository,
															@RequestBody Mono<DeployKeyGenerateRequest> generateRequestMono) {
		// The chain is lazy: body reading, validation, mapping and the service call happen only on
		// subscription, which subscribeOn starts on the inherited scheduler. If the body Mono
		// completes empty, validate and the service are never called.
		return generateRequestMono
			.map(generateRequest -> validate(generateRequest, "add"))
			.map(generateRequest -> mapper.toDeployKeyGenerateCommand(generateRequest, repositoryId))
				.flatMap(command -> repositoryService.generateDeployKey(remoteHostedRepository, command))
				.map(mapper::toDeployKeyGenerateResponse)
				.subscribeOn(scheduler);
	}
}
