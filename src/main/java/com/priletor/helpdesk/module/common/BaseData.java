/*
 * Base payload for paged responses. It holds the query map for the next page, and a non-empty map
 * means another page exists.
 */
package com.priletor.helpdesk.module.common;

import java.io.Serializable;
import java.util.Map;

public class BaseData implements PageableData, Serializable{

	private static final long serialVersionUID = 8911238633019256622L;
	
	private Map<String, String> nextQuery;

	@Override
	public Map<String, String> getNextQuery() {
		return nextQuery;
	}

	public void setNextQuery(Map<String, String> nextQuery) {
		this.nextQuery = nextQuery;
	}

	@Override
	public boolean hasNextPage() {
		// For example, {page=2} gives true, while null or {} gives false.
		return nextQuery != null && nextQuery.size() > 0;
	}

	@Override
	public String toString() {
		return "BaseData{nextQuery=" + nextQuery + "}";
	}
	
}
