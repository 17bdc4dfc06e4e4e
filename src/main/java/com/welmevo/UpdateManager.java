/*
 * Checks a server endpoint for the newest version. When the served version string differs from the
 * installed versionName, it shows a dialog whose Update button opens the served URL with
 * ACTION_VIEW. The comparison is plain string inequality, so any difference prompts, older or
 * newer. checkForUpdate builds a one-off Volley queue, and its response handler calls
 * showUpdateDialog only when the status is "success".
 */
package com.welmevo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version and offers its download page when it differs from the
 * installed versionName. Errors are only written to Logcat.
 */
public class UpdateManager {

    public static void checkForUpdate(Context context) {
        String url = "https://tvportal.example/mytv/admin/update.php";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // A missing "status", "data", "version" or "url" key throws JSONException,
                        // which is only logged below.
                        if (response.getString("status").equals("success")) {
                            JSONObject data = response.getJSONObject("data");
                            String version = data.getString("version");
                            String installed = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionName;
                            // A served "2.1" against an installed "2.0" prompts, and so would a
                            // served "1.9".
                            if (!version.equals(installed)) {
                                showUpdateDialog(context, version, data.getString("url"));
                            }
                        }
                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        Log.e("UpdateManager", "Error: " + e.getMessage());
                    }
                },
                error -> Log.e("UpdateManager", "Error: " + error.toString())
        );

        // The queue serves this one request and is stopped once it is finished, so its threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Finished covers delivery on error as well as on success. Only one request is ever added,
        // so the first finish stops the whole queue.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

    private static void showUpdateDialog(Context context, String version, String url) {
        // The Later button only dismisses. Nothing is stored, so the next check prompts again.
        new AlertDialog.Builder(context)
                .setTitle("Update Available")
                .setMessage("Version " + version + " is available.")
                .setPositiveButton("Update", (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("Later", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
