/*
 * Handles POST requests that create a tag in a hosted repository and answers with status 201 and a
 * JSON body. The body arrives as a reactive TagDto. It is validated under the "add" context, then
 * mapped together with the path's repository id into a creation command. That command goes to the
 * repository service along with the remote repository taken from a request attribute, and the
 * result is mapped to the response type. The mapper, repositoryService, validate and scheduler
 * members are inherited from HostedController.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.tag;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.TagCreateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.TagDto;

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

@Controller("RepoManager.v1.TagCreateController")
public class TagCreateController extends HostedController {

    @RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/tags",
            method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    @ResponseBody
    public Mono<TagCreateRequest> createTag(
            @PathVariable("repositoryId") HostedRepositoryId repositoryId,
            @RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository,
            @RequestBody Mono<TagDto> requestMono) {
        // Each step runs only when the previous one emits, and an exception thrown inside a map
        // becomes an error signal that skips the later steps. The "add" string must match the
        // context under which the TagDto rules are registered in the validation customizer.
        // subscribeOn starts the whole chain on the inherited scheduler.
        return requestMono.map(tagDto -> validate(tagDto, "add"))
                .map(tagDto -> mapper.toTagCreation(tagDto, repositoryId))
                .flatMap(creation -> repositoryService.createTag(remoteHostedRepository, creation))
                .map(mapper::toTagCreateRequest).subscribeOn(scheduler);
    }

}
