/*
 * Panel info that also carries product ids; the list is kept as passed, not copied.
 */
package com.zentenia.panels;

import java.util.List;

public class SliderPanelInfo extends PanelInfo {
	private final List<String> productIds;

	public SliderPanelInfo(String name, String action, String actionGroup, int priority, List<String> productIds) {
		super(name, action, actionGroup, priority);
		this.productIds = productIds;
	}

	public List<String> getProductIds() {
		return productIds;
	}
}
