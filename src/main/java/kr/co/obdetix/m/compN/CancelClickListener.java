/*
 * Dialog button listener that closes the intro activity held by the given IntroHandler.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final IntroHandler handler;

	CancelClickListener(IntroHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.handler.activity.finish();
	}
}
