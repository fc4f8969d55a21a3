/*
 * Wraps a list of panel info entries, stored and returned as given.
 */
package com.zentenia.panels;

import java.util.List;

public class Structure {
	private final List<PanelInfo> panelsInfo;

	public Structure(List<PanelInfo> panelsInfo) {
		this.panelsInfo = panelsInfo;
	}

	public List<PanelInfo> getPanelsInfo() {
		return panelsInfo;
	}
}
