/*
 * Registers validation rules for hosted-repository request DTOs, keyed by DTO type and a context
 * name. Most types get notEmpty rules under the "add" context, each pairing a getter with a
 * message reference from IMessageList. The merge request instead gets one custom rule under
 * "merge" that checks fields depending on one another. Callers must use the same type and context
 * string for these rules to apply.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.validation;

import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchCreateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchMergeRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKeyAddRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.DeployKeyGenerateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.ProjectCreateRequest;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.TagDto;
import com.e1c.g5rt.server.validation.config.ValidationConfigurer;
import com.e1c.g5rt.server.validation.config.ValidationCustomizer;
import com.e1c.g5rt.server.validation.spi.ValidationRules;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Валидатор для DTO хостинга репозитория
 */
@Component("RepoManager.v1.RepositoryHostingConfigDtoValidationCustomizer")
public class RepositoryHostingConfigDtoValidationCustomizer implements ValidationCustomizer {

    /**
     * Rules are keyed by DTO class and context name. The context string must match the one callers
     * pass to validate, for example "add" in tag creation.
     */
    @Override
    public void customize(ApplicationContext context, ValidationConfigurer configurer) {
        configurer.forType(BranchCreateRequest.class)
            .forContext("add")
            .addRule(ValidationRules.notEmpty(BranchCreateRequest::getBranch, IMessageList.Messages::empty_branch))
            .addRule(ValidationRules.notEmpty(BranchCreateRequest::getRef, IMessageList.Messages::empty_ref));

        // The identity function passes the whole BranchMergeRequest to ValueSupplierValidator. The
        // squash message there is required only when squash is set, which a per-field notEmpty
        // rule cannot express.
        configurer.forType(BranchMergeRequest.class)
                .forContext("merge")
                .addRule(ValueSupplierValidator.create(r -> r));

        configurer.forType(ProjectCreateRequest.class)
                .forContext("add")
                .addRule(
                        ValidationRules.notEmpty(ProjectCreateRequest::getRepositoryId, IMessageList.Messages::empty_project_id)
                ).addRule(
                        ValidationRules.notEmpty(ProjectCreateRequest::getInitialBranch, IMessageList.Messages::empty_initial_branch)
                ).addRule(ValidationRules.notEmpty(ProjectCreateRequest::getRepositoryName, IMessageList.Messages::empty_repository_name));
        // TagCreateController validates TagDto under "add", so every tag creation request must
        // carry a ref, a message and a tag name.
        configurer.forType(TagDto.class)
                .forContext("add")
                .addRule(
                        ValidationRules.notEmpty(TagDto::getRef, IMessageList.Messages::empty_ref)
                ).addRule(
                        ValidationRules.notEmpty(TagDto::getMessage, IMessageList.Messages::empty_message)
                ).addRule(ValidationRules.notEmpty(TagDto::getTagName, IMessageList.Messages::empty_tag_name));

        // Adding a deploy key needs both a title and the key text.
        configurer.forType(DeployKeyAddRequest.class)
                .forContext("add")
                .addRule(ValidationRules.notEmpty(DeployKeyAddRequest::getTitle, IMessageList.Messages::empty_title))
                .addRule(ValidationRules.notEmpty(DeployKeyAddRequest::getKey, IMessageList.Messages::empty_key));

        // Generating a key needs only a title, since no key text is supplied.
        configurer.forType(DeployKeyGenerateRequest.class)
                .forContext("add")
                .addRule(ValidationRules.notEmpty(DeployKeyGenerateRequest::getTitle, IMessageList.Messages::empty_title));
    }
}
