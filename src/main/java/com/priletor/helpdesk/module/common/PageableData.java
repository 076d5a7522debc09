/*
 * Contract for paged results: the next page's query and whether that page exists.
 */
package com.priletor.helpdesk.module.common;

import java.util.Map;

public interface PageableData {

	Map<String, String> getNextQuery();

	boolean hasNextPage();
}
