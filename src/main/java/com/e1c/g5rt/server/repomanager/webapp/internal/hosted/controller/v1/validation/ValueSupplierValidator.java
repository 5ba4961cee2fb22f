/*
 * Validation rule that obtains a BranchMergeRequest from the validated value through a supplied
 * function and checks fields that depend on each other. The checks run in a fixed order, and only
 * the first failing one is reported. The order is a missing source branch, then a missing merge
 * commit message, then, only when squash is set, a missing squash commit message.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.controller.v1.validation;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.server.repomanager.webapp.internal.hosted.dto.v1.BranchMergeRequest;
import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationRequestBuilder;
import com.e1c.g5rt.server.validation.spi.AbstractValidationRule;
import com.e1c.g5rt.server.validation.spi.ValidationRule;
import com.google.common.base.Preconditions;

import java.util.Optional;
import java.util.function.Function;

public final class ValueSupplierValidator<T> extends AbstractValidationRule<T> {

    @Nonnull
    public static <T> ValidationRule<T> create(
            Function<T, BranchMergeRequest> valueSupplier) {
        return new ValueSupplierValidator<>(valueSupplier);
    }

    private final Function<T, BranchMergeRequest> valueSupplier;

    private ValueSupplierValidator(Function<T, BranchMergeRequest> valueSupplier) {
        // Rejecting a null supplier here means validate can always apply the function.
        Preconditions.checkArgument(valueSupplier != null, "valueSupplier must not be null");
        this.valueSupplier = valueSupplier;
    }

    @Nonnull
    @Override
    public Optional<ValidationError> validate(ValidationRequestBuilder<T> request) {
        // The result is dereferenced without a null check, so the supplier must return a non-null
        // request.
        BranchMergeRequest mergeRequest = valueSupplier.apply(request.getValue());
        if (GearsStrings.isNullOrEmpty(mergeRequest.getSourceBranch())) {
            return error(IMessageList.Messages::empty_source_branch);
        } else if (GearsStrings.isNullOrEmpty(mergeRequest.getMergeCommitMessage())) {
            return error(IMessageList.Messages::empty_merge_commit_message);
        } else if (mergeRequest.isSquash() && GearsStrings.isNullOrEmpty(mergeRequest.getSquashCommitMessage())) {
            return error(IMessageList.Messages::empty_squash_commit_message);
        }
        return valid();
    }
}
