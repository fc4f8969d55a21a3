/*
 * Base for strength-adjustable effects. Each subclass builds a GPUImage filter chain in
 * setStrength, while the base stores a string id, name and icon resource ids, and an adjustable
 * flag, all set through the setters from the constructor.
 */
package com.zentenia.uglyfilters;

import com.zentenia.gpuimage.filters.GPUImageFilter;

public abstract class Filter {
	private String filterId = null;
	private int filterNameRid;
	private int iconRid;
	private boolean adjustable;

	public Filter(String filterId, int filterNameRid, int iconRid, boolean adjustable) {
		setFilterId(filterId);
		setFilterNameRid(filterNameRid);
		setIconRID(iconRid);
		setAdjustable(adjustable);
	}

	/**
	 * Builds and returns a fresh filter for a strength level; the subclasses shown treat 0 and 1
	 * as weaker levels and any other value as full strength.
	 */
	public abstract GPUImageFilter setStrength(int nStrength);

	public GPUImageFilter createDefaultFilter() {
		// Strength 2 maps to the strongest setting in the subclasses shown.
		return setStrength(2);
	}

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	public int getFilterNameRid() {
		return filterNameRid;
	}

	public void setFilterNameRid(int filterNameRid) {
		this.filterNameRid = filterNameRid;
	}

	public int getIconRid() {
		return iconRid;
	}

	public void setIconRID(int iconRid) {
		this.iconRid = iconRid;
	}

	public boolean getAdjustable() {
		return adjustable;
	}

	public void setAdjustable(boolean adjustable) {
		this.adjustable = adjustable;
	}
}
