/*
 * Handles DELETE requests that remove a named tag from a hosted repository and answers with status
 * 204. The repository id and tag name from the path are mapped into a removal command, which goes
 * to the repository service together with the remote repository held in a request attribute. No
 * body is read, and an empty completion yields an empty response.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.tag;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryId;
import com.e1c.g5rt.server.repomanager.domain.RemoteHostedRepository;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.HostedController;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@Controller("RepoManager.v1.TagDeleteController")
public class TagDeleteController extends HostedController {

    @RequestMapping(path = "/repo-manager/api/v1/hosted/repository/{repositoryId}/tags/{tagName}",
            method = RequestMethod.DELETE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    public Mono<Void> deleteTag(@PathVariable("repositoryId") HostedRepositoryId repositoryId,
                             @PathVariable("tagName") String tagName,
                             @RequestAttribute("com.e1c.g5rt.server.repomanager.webapp.internal.common.v1.RepoManagerRequestAttributes.remote-hosted") RemoteHostedRepository remoteHostedRepository
    ) {
        // Mono.just evaluates toTagRemoval eagerly when the handler is called, not at
        // subscription. A failure in that mapping therefore throws from the method rather than
        // erroring the Mono, and it runs on the calling thread rather than on the scheduler.
        return Mono.just(mapper.toTagRemoval(repositoryId, tagName))
                .flatMap(removal -> repositoryService.deleteTag(remoteHostedRepository, removal))
                .subscribeOn(scheduler);
    }

}
