/*
 * Forwards every click on its view to the owning ButtonAssignmentDialog by calling advance.
 */
package de.peldatec.common.game.android;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
	DialogClickListener(ButtonAssignmentDialog dialog) {
		this.dialog = dialog;
	}

	final ButtonAssignmentDialog dialog;
	
	@Override
	public void onClick(View v) {
		this.dialog.advance();
	}
}
