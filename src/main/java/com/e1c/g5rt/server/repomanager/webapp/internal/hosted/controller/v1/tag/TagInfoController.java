/*
 * Handles GET requests that list the tags of a hosted repository as a JSON array. It asks the
 * repository service for the tags using the remote repository from the request attribute and the
 * path's repository id, then maps each tag to the same response type that tag creation returns.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.tag;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.TagCreateRequest;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Flux;

@Controller("RepoManager.v1.TagInfoController")
public class TagInfoController extends HostedController {

    @RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/tags",
            method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Flux<TagCreateRequest> listTags(
            @PathVariable("repositoryId") HostedRepositoryId repositoryId,
            @RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository) {
        // Each element of the Flux is converted independently as it arrives, so an empty
        // repository yields an empty JSON array. subscribeOn starts the service call on the
        // inherited scheduler.
        return repositoryService.getTags(remoteHostedRepository, repositoryId)
                .map(mapper::toTagCreateRequest).subscribeOn(scheduler);
    }

}
