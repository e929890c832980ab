/*
 * Submits the demo request form to a registration server off the main thread and shows the result
 * on the form. onPreExecute shows a blocking progress dialog, doInBackground posts the form values
 * as a single JSON string, and onPostExecute closes the dialog and parses the reply. Depending on
 * the status, it then either marks one form field or shows a result dialog. It reads and writes
 * the activity's progressDialog, alertDialog, statusCode and statusMessage fields.
 */
package com.ixnerix.dialer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// Sends demo request data to server
public final class DemoRequestTask extends AsyncTask {

    final DemoActivity activity;
    final String baseUrl;
    final String registrationUrl;

    public DemoRequestTask(DemoActivity activity) {
        this.activity = activity;
        // The system property dialer.demo.url can name another server
        baseUrl = System.getProperty("dialer.demo.url", "https://user.voip-portal.example");
        // The query marker is part of the address, but the form values travel in the POST body.
        registrationUrl = (new StringBuilder()).append(baseUrl).append("/portal/user_registration?").toString();
    }

    /**
     * Wraps the JSON built from the form values in one form field named data. Any failure,
     * including a network error, is logged and returns null instead of throwing.
     */
    private String postForm(String... params) {
        String response;
        try {
            List postData = new ArrayList();
            postData.add(new BasicNameValuePair("data", DemoActivity.buildRequestJson((String[]) params).toString()));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(registrationUrl);
            httpPost.setEntity(new UrlEncodedFormEntity(postData));
            response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            Log.e("Error", "Server Error");
            response = null;
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return postForm((String[]) params);
    }

    // Handles server response
    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // The dialog created in onPreExecute is dismissed and released before the reply is read.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        try {
            // These are reset first, so a null or non-JSON reply, a missing field or a non-numeric
            // status falls into the catch below with code 0 and an empty message.
            activity.statusCode = 0;
            activity.statusMessage = "";
            JSONObject obj = new JSONObject(response);
            response = obj.get("status").toString();
            activity.statusCode = Integer.parseInt(response);
            activity.statusMessage = obj.get("message").toString();
            // Codes 8 to 13 are field errors: 8 and 11 mark the email field, 9 and 12 the switch
            // IP field, and 10 and 13 the phone field, each with the server's message.
            if (activity.statusCode == 8 || activity.statusCode == 9 || activity.statusCode == 10 || activity.statusCode == 11 || activity.statusCode == 12 || activity.statusCode == 13) {
                // Only when an alert exists is it dismissed and the form passed to resetForm.
                if (activity.alertDialog != null) {
                    activity.alertDialog.dismiss();
                    DemoActivity.resetForm(activity);
                }
                switch (activity.statusCode) {
                    case 8:
                        DemoActivity.showFieldError(activity.emailField, activity.statusMessage);
                        break;
                    case 9:
                        DemoActivity.showFieldError(activity.switchIpField, activity.statusMessage);
                        break;
                    case 10:
                        DemoActivity.showFieldError(activity.phoneField, activity.statusMessage);
                        break;
                    case 11:
                        DemoActivity.showFieldError(activity.emailField, activity.statusMessage);
                        break;
                    case 12:
                        DemoActivity.showFieldError(activity.switchIpField, activity.statusMessage);
                        break;
                    case 13:
                        DemoActivity.showFieldError(activity.phoneField, activity.statusMessage);
                        break;
                }
            } else {
                // Any other code shows a dialog titled Success for 0 and Failed for everything
                // else.
                activity.showDialog(activity.statusCode == 0 ? "Success" : "Failed", activity.statusMessage);
            }
        } catch (Exception e) {
            activity.showDialog("Error", "Server Error");
        }
    }

    // Shows progress dialog
    @Override
    protected final void onPreExecute() {
        // The dialog cannot be cancelled, so the form stays blocked until onPostExecute dismisses
        // it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Requesting Demo...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
