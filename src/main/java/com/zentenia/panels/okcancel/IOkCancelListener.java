/*
 * Receives a cancel event and a locked state as a boolean.
 */
package com.zentenia.panels.okcancel;

public interface IOkCancelListener {
	void onCancel();

	void onLocked(boolean locked);
}
