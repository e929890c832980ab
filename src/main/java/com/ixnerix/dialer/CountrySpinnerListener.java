/*
 * Fills the demo form's phone field with the dialing code of the chosen country, or clears the
 * field when the placeholder is chosen.
 */
package com.ixnerix.dialer;

import android.view.View;
import android.widget.AdapterView;

final class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {

    final DemoActivity activity;

    CountrySpinnerListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The placeholder entry has no code; any other item's text is used as the key into
        // countryCodes.
        if (!activity.countrySpinner.getSelectedItem().toString().equals("Select a country")) {
            activity.phoneField.setText((CharSequence) activity.countryCodes.get(activity.countrySpinner.getSelectedItem().toString()));
        } else {
            activity.phoneField.setText("");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
