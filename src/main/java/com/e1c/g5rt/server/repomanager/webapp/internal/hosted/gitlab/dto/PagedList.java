package com.e1c.g5rt.server.repomanager.webapp.internal.hosted.gitlab.dto;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GitLab API paged list model.
 *
 * @param <T> list item type
 */
public class PagedList<T> {

	//-- Properties ---------------------------------------------------------------------------------------------------
	private final List<T> items = new CopyOnWriteArrayList<>();
	/**
	 * Both values are fixed at construction. Only the item list changes afterwards.
	 */
	private final int page;
	private final int totalPages;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates paged list model.
	 *
	 * @param page the page number, 1-based
	 * @param totalPages the number of pages
	 */
	public PagedList(int page, int totalPages) {
		this.page = page;
		this.totalPages = totalPages;
	}

	//-- Public methods -----------------------------------------------------------------------------------------------
	/**
	 * @return the list of items
	 */
	public List<T> getItems() {
		// This returns the live backing list, not a copy, so changes made through it show in this
		// page.
		return items;
	}

	/**
	 * @return the page number, 1-based
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @return the number of pages
	 */
	public int getTotalPages() {
		return totalPages;
	}

	public void add(T item) {
		// A copy-on-write list copies its whole array on every add, so filling a page of n items
		// costs O(n²).
		items.add(item);
	}
}
