/*
 * Immutable panel description of name, action, action group and priority, set once in the
 * constructor and read through getters; IPanel.setPanelInfo takes it.
 */
package com.zentenia.panels;

public class PanelInfo {
	private final String name;
	private final String action;
	private final String actionGroup;
	private final int priority;

	public PanelInfo(String name, String action, String actionGroup, int priority) {
		this.name = name;
		this.action = action;
		this.actionGroup = actionGroup;
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public String getActionGroup() {
		return actionGroup;
	}

	public int getPriority() {
		return priority;
	}
}
