/*
 * Serializable base for a named filter with string parameters. setParams replaces the whole map
 * and then calls onSetParams, so a subclass can read the new values.
 */
package com.zentenia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class Filter implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String filterName;
	protected Map<String, String> params = new HashMap<String, String>();

	public String getFilterName() {
		return filterName;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
		onSetParams();
	}

	protected abstract void onSetParams();

	public abstract boolean hasNativeProcessing();

	public abstract String convertToJSON();
}
