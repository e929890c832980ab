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
        registrationUrl = (new StringBuilder()).append(baseUrl).append("/portal/user_registration?").toString();
    }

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
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        try {
            activity.counter = 0;
            activity.pendingText = "";
            JSONObject obj = new JSONObject(response);
            response = obj.get("status").toString();
            activity.counter = Integer.parseInt(response);
            activity.pendingText = obj.get("message").toString();
            if (activity.counter == 8 || activity.counter == 9 || activity.counter == 10 || activity.counter == 11 || activity.counter == 12 || activity.counter == 13) {
                if (activity.alertDialog != null) {
                    activity.alertDialog.dismiss();
                    DemoActivity.resetForm(activity);
                }
                switch (activity.counter) {
                    case 8:
                        DemoActivity.showFieldError(activity.emailField, activity.pendingText);
                        break;
                    case 9:
                        DemoActivity.showFieldError(activity.switchIpField, activity.pendingText);
                        break;
                    case 10:
                        DemoActivity.showFieldError(activity.phoneField, activity.pendingText);
                        break;
                    case 11:
                        DemoActivity.showFieldError(activity.emailField, activity.pendingText);
                        break;
                    case 12:
                        DemoActivity.showFieldError(activity.switchIpField, activity.pendingText);
                        break;
                    case 13:
                        DemoActivity.showFieldError(activity.phoneField, activity.pendingText);
                        break;
                }
            } else {
                activity.showDialog(activity.counter == 0 ? "Success" : "Failed", activity.pendingText);
            }
        } catch (Exception e) {
            activity.showDialog("Error", "Server Error");
        }
    }

    // Shows progress dialog
    @Override
    protected final void onPreExecute() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Requesting Demo...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
