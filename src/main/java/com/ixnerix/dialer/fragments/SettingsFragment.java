/*
 * Account settings screen: onActivityCreated binds the views and click handlers, onResume refills
 * the fields from default shared preferences on each resume, and onClick validates and saves.
 * Saving checks the opcode only when its row is visible, then requires a username and a password.
 * It writes preferences only if something differs from what is stored. A real change also derives
 * a phone number when none is given, marks the profile flag, restarts the call service and
 * switches tabs. If no profile is set yet, the More fragment is shown on creation.
 */
package com.ixnerix.dialer.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.Toast;

import com.ixnerix.dialer.Main;
import com.ixnerix.dialer.PhoneEventReceiver;
import com.ixnerix.dialer.PrefKeys;
import com.ixnerix.sharp.dialer.R;

import java.math.BigInteger;
import java.util.Random;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Alphabet for generated phone numbers; each generated digit is drawn from these ten
	 * characters with equal chance.
	 */
	private static char[] DIGITS = "0123456879".toCharArray();
	private EditText opcodeField;
	private EditText usernameField;
	private EditText passwordField;
	private EditText phoneField;
	/**
	 * Package-visible so that EchoCancelListener can read and flip it.
	 */
	CheckedTextView echoCancelCheckBox;
	private Button saveButton;
	private Button cancelButton;
	private LinearLayout opcodeLayout;

	private void showAlert(final String title, final String message) {
		new AlertDialog.Builder(getActivity()).setMessage(message).setTitle(title)
				.setPositiveButton("OK", new CancelDialogListener(this)).setCancelable(true)
				.show();
	}

	/**
	 * Whole-string match of one or more ASCII digits. An empty string is not numeric, and a null
	 * str would throw.
	 */
	private static boolean isNumeric(final String str) {
		return str.matches("[0-9]+");
	}

	private void selectDialerTab() {
		// Any exception, such as a host that is not Main or a null tabHost, is swallowed and
		// leaves the tab unchanged.
		try {
			// With no profile and a restricted Main, this clears the touch listeners on every tab
			// and the restricted flag. It then switches to tab index 2 either way.
			if (PrefKeys.isNoProfile(getActivity())) {
				final Main main = (Main) getActivity();
				if (main.tabHost != null && main.restricted) {
					final TabWidget tw = main.tabHost.getTabWidget();
					main.restricted = false;
					for (int i = 0; i < tw.getChildCount(); ++i) {
						tw.getChildAt(i).setOnTouchListener(null);
					}
				}
			}
			((Main) getActivity()).tabHost.setCurrentTab(2);
		} catch (Exception ex) {
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Not attached to the container here, because the fragment manager attaches the returned
		// view.
		return inflater.inflate(R.layout.settings_fragment, container, false);
	}

	public final void showMoreFragment() {
		final FragmentTransaction ft = getFragmentManager().beginTransaction();
		MoreFragment lfrag = (MoreFragment) getFragmentManager().findFragmentByTag("More");
		// Reattaches a detached More fragment. If it is missing or currently attached, a new one
		// is added to the same container as this fragment's view and put on the back stack.
		if (lfrag != null && lfrag.isDetached()) {
			ft.attach(lfrag);
		} else {
			lfrag = new MoreFragment();
			ft.add(((ViewGroup) getView().getParent()).getId(), lfrag, "More");
			ft.addToBackStack("More");
		}
		ft.commit();
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		opcodeLayout = (LinearLayout) getView().findViewById(R.id.opcodeLayout);
		opcodeField = (EditText) getView().findViewById(R.id.opcode);
		usernameField = (EditText) getView().findViewById(R.id.username);
		passwordField = (EditText) getView().findViewById(R.id.password);
		phoneField = (EditText) getView().findViewById(R.id.phone);
		echoCancelCheckBox = (CheckedTextView) getView()
				.findViewById(R.id.echoCancel);
		saveButton = (Button) getView().findViewById(R.id.save);
		cancelButton = (Button) getView().findViewById(R.id.cancel);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		((Button) getView().findViewById(R.id.requestDemoButton))
				.setOnClickListener(this);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// One editor is created here and kept by EchoCancelListener for every later click.
		SharedPreferences.Editor settings = sp.edit();
		echoCancelCheckBox.setOnClickListener(new EchoCancelListener(this,
				settings));
		// Without a profile, the More fragment is shown straight away on creation.
		if (PrefKeys.isNoProfile(getActivity())) {
			showMoreFragment();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		settings.getBoolean(PrefKeys.noProfile, false);
		// A stored opcode of 0 means none and shows as an empty field.
		final int opcode = settings.getInt(PrefKeys.opcode, 0);
		final String username = settings.getString(PrefKeys.username, "");
		final String password = settings.getString(PrefKeys.password, "");
		final String phone = settings.getString(PrefKeys.phoneNo, "");
		final boolean echoOption = settings.getBoolean(
				PrefKeys.echoOption2, PrefKeys.defaultEchoOption);
		final boolean dialerOpcodeEdit = settings.getBoolean(
				PrefKeys.dialerOpcodeEdit, PrefKeys.defaultDialerOpcodeEdit);
		// The opcode row's visibility set here also decides, in onClick, whether the opcode is
		// validated and compared.
		if (dialerOpcodeEdit) {
			opcodeLayout.setVisibility(View.VISIBLE);
			opcodeField.setText(opcode == 0 ? "" : Integer.toString(opcode));
		} else {
			opcodeLayout.setVisibility(View.GONE);
		}
		usernameField.setText(username);
		passwordField.setText(password);
		phoneField.setText(phone);
		echoCancelCheckBox.setChecked(echoOption);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.requestDemoButton:
			// Opens the demo-request page in whatever app handles a view intent.
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://vendor.example/request-demo/"));
			startActivity(browserIntent);
			break;
		case R.id.save:
			// Checks run in order and stop at the first failure, so only one alert shows per
			// click.
			boolean validationSuccess = true;
			if (opcodeLayout.getVisibility() == View.VISIBLE) {
				if (opcodeField.getText().toString().length() <= 0) {
					validationSuccess = false;
					showAlert("Error", "Please enter Opcode");
				} else if (!isNumeric(opcodeField.getText().toString())) {
					validationSuccess = false;
					showAlert("Error", "Opcode must be numeric");
				} else if (new BigInteger(opcodeField.getText().toString()).bitLength() > 31) {
					validationSuccess = false;
					showAlert("Error", "Opcode is too large");
				}
			}
			if (validationSuccess) {
				if (usernameField.getText().toString().length() <= 0) {
					validationSuccess = false;
					showAlert("Error", "Please enter Username");
				} else if (passwordField.getText().toString().length() <= 0) {
					validationSuccess = false;
					showAlert("Error", "Please enter Password");
				}
			}
			if (validationSuccess) {
				final SharedPreferences tmp = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				final int oldOpcode = tmp.getInt(PrefKeys.opcode, 0);
				final String oldUsername = tmp.getString(PrefKeys.username, "");
				final String oldPassword = tmp.getString(PrefKeys.password, "");
				final String oldPhone = tmp.getString(PrefKeys.phoneNo, "");
				// Checked only after validation, so parseInt sees digits within int range only. The
				// opcode is compared only when visible.
				final boolean changed = opcodeLayout.getVisibility() == View.VISIBLE ? !(Integer
						.parseInt(opcodeField.getText().toString()) == oldOpcode
						&& usernameField.getText().toString()
								.equals(oldUsername)
						&& passwordField.getText().toString()
								.equals(oldPassword) && phoneField.getText()
						.toString().equals(oldPhone))
						: !(usernameField.getText().toString()
								.equals(oldUsername)
								&& passwordField.getText().toString()
										.equals(oldPassword) && phoneField
								.getText().toString().equals(oldPhone));
				// When nothing differs, nothing is written and the service is not restarted; only
				// the tab switches.
				if (changed) {
					final SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					final SharedPreferences.Editor editor = PreferenceManager
							.getDefaultSharedPreferences(getActivity()).edit();
					// Re-read from preferences rather than taken from the row's visibility. When
					// opcode editing is off, a fixed opcode is stored in place of the field.
					final boolean dialerOpcodeEdit = settings
							.getBoolean(PrefKeys.dialerOpcodeEdit,
									PrefKeys.defaultDialerOpcodeEdit);
					if (dialerOpcodeEdit) {
						editor.putInt(PrefKeys.opcode, Integer
								.parseInt(opcodeField.getText().toString()));
					} else if (!dialerOpcodeEdit) {
						editor.putInt(PrefKeys.opcode, 74277);
					} else {
						editor.putInt(PrefKeys.opcode, Integer
								.parseInt(opcodeField.getText().toString()));
					}
					editor.putString(PrefKeys.username, usernameField.getText()
							.toString());
					editor.putString(PrefKeys.password, passwordField.getText()
							.toString());
					// Starts as the username, so a numeric username such as 5551234 becomes the
					// phone number when the phone field is empty.
					String phone = usernameField.getText().toString();
					final String givenPhone = phoneField.getText().toString();
					if (givenPhone.length() <= 0) {
						// No phone given: use a numeric username, otherwise a random 9-digit number
						if (!isNumeric(phone)) {
							final Random rng = new Random();
							final char[] buf = new char[9];
							for (int i = 0; i < buf.length; ++i) {
								buf[i] = DIGITS[rng.nextInt(DIGITS.length)];
							}
							phone = new String(buf);
						}
					} else {
						phone = givenPhone;
					}
					editor.putString(PrefKeys.phoneNo, phone);
					// Writes the derived number back so the screen shows the number that was
					// stored.
					phoneField.setText(phone);
					editor.putBoolean(PrefKeys.noProfile, true);
					// commit writes synchronously, so the settings are saved before the call
					// service calls below.
					editor.commit();
					Toast.makeText(getActivity(), "Settings Updated",
							Toast.LENGTH_SHORT).show();
					PhoneEventReceiver.startCallService(getActivity());
					PhoneEventReceiver.stopCallService();
					selectDialerTab();
				} else {
					selectDialerTab();
				}
			}
			break;
		// Cancel discards edits by acting as the back key; the fields are refilled from
		// preferences on the next onResume.
		case R.id.cancel:
			((Main) getActivity()).onBackPressed();
			break;
		}
	}
}
