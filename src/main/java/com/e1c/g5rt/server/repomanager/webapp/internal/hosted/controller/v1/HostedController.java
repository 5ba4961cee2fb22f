/*
 * Base for hosted-repository controllers, adding an injected model mapper and hosted repository
 * service to the logger, scheduler and validator inherited from BaseController.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1;

import com.e1c.g5rt.server.repomanager.app.api.hosted.HostedRepositoryService;
import com.e1c.g5rt.server.repomanager.webapp.internal.common.controller.v1.BaseController;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.RepositoryHostingModelMapper;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class HostedController extends BaseController {

  @Autowired protected RepositoryHostingModelMapper mapper;
  @Autowired protected HostedRepositoryService repositoryService;
}
