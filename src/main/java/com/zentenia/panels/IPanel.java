/*
 * Contract for a panel: identity and ordering values from PanelInfo, links to its manager, root
 * panel and structure, showing and hiding, enabling and disabling its views, restoring the
 * original, unlocking items by product id, and a show/hide listener.
 */
package com.zentenia.panels;

public interface IPanel {
	void setPanelInfo(PanelInfo pi);

	String getAction();

	int getPriority();

	String getActionGroup();

	void setPanelManager(PanelManager manager);

	PanelManager getPanelManager();

	void setRootPanel(IPanel root);

	IPanel getRootPanel();

	void setStructure(Structure structure);

	Structure getStructure();

	void setPanelName(String panelName);

	String getPanelName();

	void showPanel(IPanel hidePanel);

	void hidePanel();

	String getPanelType();

	void enableViews();

	void disableViews();

	boolean isViewsEnabled();

	void restoreOriginal();

	void restoreOriginal(boolean changes);

	void unlockAll();

	void unlockByProductId(String productId);

	void setTargetItem(int i);

	void setOnStateListener(ButtonPanel.OnStateListener onStateListener);
}
