/*
 * Holds one reference to the current panel, null until set.
 */
package com.zentenia.panels;

public class PanelManager {
	private IPanel currPanel;

	public void setCurrPanel(IPanel panel) {
		currPanel = panel;
	}

	public IPanel getCurrPanel() {
		return currPanel;
	}
}
