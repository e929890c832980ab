/*
 * Toggles the echo-cancel option on click, saving the new value to preferences before flipping the
 * fragment's checkbox.
 */
package com.ixnerix.dialer.fragments;

import android.content.SharedPreferences;
import android.view.View;

import com.ixnerix.dialer.PrefKeys;

final class EchoCancelListener implements View.OnClickListener {
	final SettingsFragment fragment;
	final SharedPreferences.Editor editor;

	EchoCancelListener(final SettingsFragment fragment, final SharedPreferences.Editor editor) {
		this.fragment = fragment;
		this.editor = editor;
	}

	@Override
	public final void onClick(final View view) {
		// Stores the negation of the current check, then applies the same negation to the box, so
		// the stored value and the box agree.
		editor.putBoolean(PrefKeys.echoOption2, !fragment.echoCancelCheckBox
				.isChecked());
		editor.commit();
		fragment.echoCancelCheckBox.setChecked(!fragment.echoCancelCheckBox
				.isChecked());
	}
}
