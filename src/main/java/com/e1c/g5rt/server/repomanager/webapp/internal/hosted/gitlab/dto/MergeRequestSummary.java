package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

/**
 * Сводная информация о запросе на слияние ветки.
 */
public final class MergeRequestSummary {

	private final String sourceBranch;
	private final String targetBranch;
	private final String state;
	private final boolean mergeable;

	/**
	 * @param sourceBranch   Исходная (сливаемая) ветка.
	 * @param targetBranch   Целевая (принимающая) ветка.
	 * @param state          Состояние запроса на слияние.
	 * @param isMergeableNow Возможно ли подтвердить запрос на слияние.
	 */
	public MergeRequestSummary(String sourceBranch, String targetBranch, String state, boolean isMergeableNow) {
		this.sourceBranch = sourceBranch;
		this.targetBranch = targetBranch;
		this.state = state;
		// Captured once at construction. Later changes on the server are not reflected in this
		// object.
		this.mergeable = isMergeableNow;
	}

	public String getSourceBranch() {
		return sourceBranch;
	}

	public String getTargetBranch() {
		return targetBranch;
	}

	public String getState() {
		return state;
	}

	/**
	 * Возможно ли слить ветки в этом запросе на слияние.
	 *
	 * @return {@code true} если в этом запросе на слияние ветки возможно слить, {@code false} иначе.
	 */
	public boolean isMergeable() {
		return mergeable;
	}
}
