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
	private final int pageIndex;
	private final int pageSize;

	//-- Constructors -------------------------------------------------------------------------------------------------
	/**
	 * Creates paged list model.
	 *
	 * @param pageIndex the first item index
	 * @param pageSize the page size
	 */
	public PagedList(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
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
	 * @return the first item index
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * @return the page size
	 */
	public int getPageSize() {
		return pageSize;
	}

	public void add(T item) {
		// A copy-on-write list copies its whole array on every add, so filling a page of n items
		// costs O(n²).
		items.add(item);
	}
}
