/*
 * Common base for controllers, giving each subclass its own logger plus an injected scheduler and
 * validation service for direct use.
 */
package com.e1c.g5rt.server.repomanager.webapp.internal.common.controller.v1;

import com.e1c.g5rt.server.validation.api.ValidationRequestBuilder;
import com.e1c.g5rt.server.validation.api.ValidationRule;
import com.e1c.g5rt.server.validation.api.ValidationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import reactor.core.scheduler.Scheduler;

/**
 * Base RepoManager common controller.
 */
public abstract class BaseController {

  /**
   * getClass() returns the concrete subclass, so log lines carry the real controller's name.
   */
  protected final Logger logger = LoggerFactory.getLogger(getClass());

  @Autowired protected Scheduler scheduler;
  @Autowired protected ValidationService validator;

  /**
   * Validates against the runtime class of value with the default rule, then returns value
   * unchanged so it can wrap an argument inline; a null value fails at getClass().
   */
  protected final <E> E validate(E value, String name) {
    validator.validate(ValidationRequestBuilder.of(value).type(value.getClass()).name(name).rule(ValidationRule.DEFAULT).build());
    return value;
  }
}
