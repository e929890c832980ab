/*
 * Builds a demo-request form in code: a country spinner headed by a prompt entry, fields for
 * phone, e-mail and switch IP, and a submit button. A click gathers the four values in the order
 * buildRequestJson reads them and hands them to DemoRequestTask. The static helpers clear or set
 * per-field errors. The result dialog can be closed only by its OK button, and the dialog fields
 * keep the shown dialogs reachable from other code.
 */
package com.ixnerix.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Demo request form: country, phone, e-mail and switch IP, sent by DemoRequestTask
public class DemoActivity extends Activity implements View.OnClickListener {

    Spinner countrySpinner;
    EditText phoneField;
    EditText emailField;
    EditText switchIpField;
    /**
     * LinkedHashMap keeps insertion order, so the spinner lists countries in the order onCreate
     * puts them; the raw type means values come back as Object.
     */
    final Map countryCodes = new LinkedHashMap();
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    int statusCode;
    String statusMessage = "";

    // Request data in the order the form passes it: country, phone, e-mail, switch IP
    static JSONObject buildRequestJson(String[] params) throws JSONException {
        // params must hold at least four entries in the order onClick builds them; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        JSONObject json = new JSONObject();
        json.put("country", params[0]);
        json.put("phone", params[1]);
        json.put("email", params[2]);
        json.put("switch_ip", params[3]);
        return json;
    }

    // Clears the error marks of an earlier reply
    static void resetForm(DemoActivity activity) {
        activity.phoneField.setError(null);
        activity.emailField.setError(null);
        activity.switchIpField.setError(null);
    }

    static void showFieldError(EditText field, String message) {
        field.setError(message);
        field.requestFocus();
    }

    final void showDialog(String title, String message) {
        // Not cancelable, so back or a touch outside cannot dismiss it; the OK listener, given
        // this activity and the title, is the only way out.
        alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new FinishOnSuccessListener(this, title)).create();
        alertDialog.show();
    }

    private EditText addField(LinearLayout form, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCodes.put("Bangladesh", "+880");
        countryCodes.put("India", "+91");
        countryCodes.put("Pakistan", "+92");
        countryCodes.put("United Kingdom", "+44");
        countryCodes.put("United States", "+1");
        // Index 0 is a prompt, so each country sits one position after its map order; position 1
        // is Bangladesh.
        List countries = new ArrayList();
        countries.add("Select a country");
        countries.addAll(countryCodes.keySet());

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        countrySpinner = new Spinner(this);
        countrySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, countries));
        countrySpinner.setOnItemSelectedListener(new CountrySpinnerListener(this));
        form.addView(countrySpinner);
        phoneField = addField(form, "Phone", InputType.TYPE_CLASS_PHONE);
        emailField = addField(form, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        switchIpField = addField(form, "Switch IP", InputType.TYPE_CLASS_TEXT);
        Button submitButton = new Button(this);
        submitButton.setText("Request Demo");
        submitButton.setOnClickListener(this);
        form.addView(submitButton);
        setContentView(form);
    }

    @Override
    public void onClick(View v) {
        // The cast passes the four strings as the task's varargs; if the prompt is still selected,
        // its text "Select a country" is sent as the country.
        new DemoRequestTask(this).execute((Object[]) new String[]{countrySpinner.getSelectedItem().toString(),
                phoneField.getText().toString(), emailField.getText().toString(), switchIpField.getText().toString()});
    }
}
