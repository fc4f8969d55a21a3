/*
 * Holder, never instantiated, of the listener told when a panel button is shown or hidden.
 */
package com.zentenia.panels;

import android.view.View;

public final class ButtonPanel {
	private ButtonPanel() {
	}

	public interface OnStateListener {
		void onShow(View button);

		void onHide();
	}
}
