/*
 * Registers HTTP failure mappings for remote-repository exceptions when the bean is initialized:
 * RemoteRepositoryException is answered as BAD_GATEWAY and RemoteReferenceNotFoundException as
 * NOT_FOUND.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.remote.exception;

import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteReferenceNotFoundException;
import com.e1c.g5rt.server.repomanager.app.api.remote.RemoteRepositoryException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMappingRegistry;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMappings;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("RepoManager.RepositoryExceptionMapping")
public class RepositoryExceptionMapper
    implements InitializingBean
{
    /**
     * Field-injected, so it is still null in the constructor and usable only from
     * afterPropertiesSet onward, which Spring calls after injection.
     */
    @Autowired
    private FailureMappingRegistry failureMapper;

    @Override
    public void afterPropertiesSet()
    {
        failureMapper.register(RemoteRepositoryException.class, FailureMappings.BAD_GATEWAY);
        failureMapper.register(RemoteReferenceNotFoundException.class, FailureMappings.NOT_FOUND);
    }
}
