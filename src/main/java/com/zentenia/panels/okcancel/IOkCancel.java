/*
 * Lets a component be given an IOkCancelListener for its events.
 */
package com.zentenia.panels.okcancel;

public interface IOkCancel {
	void setListener(IOkCancelListener listener);
}
