/*
 * Loads a match list from a JSON endpoint with Volley and shows it in a ListView through
 * MatchAdapter, with up to three featured channels in fixed slots above it. onCreateView builds
 * the list and the adapter before the first fetchMatches call. The adapter holds that same list
 * object, so fetchMatches fills it in place and then calls notifyDataSetChanged. A swipe refresh
 * empties the list and fetches again. Tapping a match row or a channel slot goes through
 * openChannel, which shows a blocking dialog and passes the URL to UnityAdManager. The same
 * response also carries the ad settings, which go to UnityAdManager.setConfig before any match is
 * parsed.
 */
package com.welmevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private ListView listView;
    /**
     * MatchAdapter is given this exact object, so any change here appears after
     * notifyDataSetChanged; a new list is made each time onCreateView runs.
     */
    private List<MatchModel> matchList;
/**
 * This is a field, not a local, so the ad callback can still reach and dismiss the dialog after
 * openChannel has returned; each openChannel call replaces it.
 */
private ProgressDialog loadingDialog;
    private MatchAdapter matchAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
/**
 * The root view is kept so updateHomeChannelsUI can look up the channel slots when a response
 * arrives after onCreateView has finished.
 */
View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        listView = view.findViewById(R.id.listView);
        matchList = new ArrayList<>();
         swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        // The list is cleared and the adapter notified before fetching, so the rows empty at once
        // and the new rows are not appended to the old ones; matchAdapter is assigned below,
        // before any swipe can fire this.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            matchList.clear();
            matchAdapter.notifyDataSetChanged();
            fetchMatches();
        });

        progressBar = view.findViewById(R.id.progressBar);

        matchAdapter = new MatchAdapter(getContext(), matchList);
        listView.setAdapter(matchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes matchList directly, which matches the adapter's rows
                // because the adapter reads the same list.
                String url = matchList.get(position).getMatchUrl();
                openChannel(url);
            }
        });

        // progressBar and swipeRefreshLayout must already be assigned here, because fetchMatches
        // uses both before it sends the request.
        fetchMatches();

        return view;
    }

    /**
     * Shows both the progress bar and the swipe indicator; both are hidden again on success, on
     * JSON failure (finally) and on network failure. An answer that comes after the user has left
     * the fragment is dropped.
     */
    public void fetchMatches() {
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true); // show refresh indicator at the top
        String url = "https://api.example/mytv/admin/MatchList.php";
        String apiKey = "YOUR_API_KEY";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Once the user has left the fragment there is no context to load images
                        // or show a toast with.
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            Log.d("API_RESPONSE", response.toString());

                            // If "status" is missing, getString throws, and the catch below shows
                            // the parse error; any other value shows the failure toast and leaves
                            // the list as it is.
                            if (response.getString("status").equals("success")) {
                                JSONObject dataObject = response.getJSONObject("data");
                                JSONArray matches = dataObject.getJSONArray("matches");
                                // homeChannels and unityAds are read before the loop, so if either
                                // key is missing, no match is added.
                                JSONArray homeChannels = dataObject.getJSONArray("homeChannels");

                           JSONObject unityAdsData = dataObject.getJSONObject("unityAds");
                             String gameId = unityAdsData.getString("gameId");
                                String placementId = unityAdsData.getString("placementId");
boolean enabled = true; // Ads are always enabled once the config is received
// Ad settings are applied before the match loop, so a bad match entry later does not stop them
// from taking effect.
UnityAdManager.setConfig(gameId,placementId,enabled);
// Any match missing one of these keys aborts the whole loop via JSONException; matches already
// added stay in the list and are shown.
for (int i = 0; i < matches.length(); i++) {
    JSONObject match = matches.getJSONObject(i);

    String team1Flag = match.getString("team1Flag");
    String team2Flag = match.getString("team2Flag");
    String team1Name = match.getString("team1");
    String team2Name = match.getString("team2");
    String matchTitle = match.getString("matchTitle");
    String matchTime = match.getString("matchTime"); // e.g. "08:30 AM | 4 July"
    String league = match.getString("league");
    String matchUrl = match.getString("matchUrl");

    // Time parsing and Live Now logic
    String finalStatus = "";
    try {
        // The pattern needs a year, so the current one is appended. For "08:30 AM | 4 July" the
        // parsed text is "08:30 AM | 4 July 2026" in 2026, parsed in the device's default time zone.
        String fullMatchTimeStr = matchTime + " " + new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date()); // the server time only has day and month
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a | d MMMM yyyy", Locale.ENGLISH);
        Date matchDate = sdf.parse(fullMatchTimeStr);
        Date currentDate = new Date();

        if (matchDate != null) {
            // The difference is positive once the start time has passed and negative before it.
            long diff = currentDate.getTime() - matchDate.getTime();

            // The window is 4*60*60*1000 = 14,400,000 ms. For a start of 08:30 on 4 July, a device
            // clock of 10:00 that day gives 5,400,000 ms, so the row says "Live Now"; at 13:00 the
            // difference is 16,200,000 ms, and the time text is shown instead.
            if (diff >= 0 && diff < 4 * 60 * 60 * 1000) {
                // Within 4 hours after start => Live Now
                finalStatus = "Live Now";
            }
        }
    } catch (ParseException e) {
        Log.e("TIME_PARSE", "Parse error: " + e.getMessage());
        e.printStackTrace();
    }

    // The time field holds either the marker "Live Now" or the raw server text; MatchAdapter
    // compares against that exact marker to choose the live animation.
    matchList.add(new MatchModel(team1Flag, team2Flag, team1Name, team2Name, matchTitle, finalStatus.isEmpty() ? matchTime : finalStatus, league, matchUrl));
}

// The channel slots are only updated when the whole match loop finishes without a JSON error.
updateHomeChannelsUI(homeChannels);
matchAdapter.notifyDataSetChanged();

                      
                            } else {
                                Toast.makeText(getContext(), "Failed to load matches", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("JSON_ERROR", "Error: " + e.getMessage());
                            // Rows added before the failing match are still shown, because this
                            // notify runs before the toast.
                            matchAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), "Error parsing data", Toast.LENGTH_SHORT).show();
                        } finally {
                            // The finally block runs after the success, failure-status and
                            // JSON-error paths, but not after the early return above, which
                            // happens before the try.
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false); // stop the refresh indicator
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The key is sent as a request header named "ApiKey", not as a URL parameter.
                headers.put("ApiKey", apiKey); // the API key is passed here
                return headers;
            }
        };

        // A new RequestQueue is built on every fetch, including each swipe refresh; it is stopped
        // once its one request is finished, so that its threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

/**
 * Shows at most three channels in fixed slots and ignores entries after index 2. Every slot is
 * hidden first, so a response with fewer channels than the last one leaves no stale slot visible.
 * An entry missing a key ends the loop: earlier slots stay shown and later ones stay hidden.
 */
private void updateHomeChannelsUI(JSONArray homeChannels) {
    try {
        // Get references to all your layout elements
        ConstraintLayout cl1 = view.findViewById(R.id.cl1);
        ConstraintLayout cl2 = view.findViewById(R.id.cl2);
        ConstraintLayout cl3 = view.findViewById(R.id.cl3);
        
        ImageView cl1Img = view.findViewById(R.id.cl1_img);
        ImageView cl2Img = view.findViewById(R.id.cl2_img);
        ImageView cl3Img = view.findViewById(R.id.cl3_img);
        
        TextView cl1Text = view.findViewById(R.id.cl1_text);
        TextView cl2Text = view.findViewById(R.id.cl2_text);
        TextView cl3Text = view.findViewById(R.id.cl3_text);
        
        // Hide all channels initially
        cl1.setVisibility(View.GONE);
        cl2.setVisibility(View.GONE);
        cl3.setVisibility(View.GONE);
        
        // Loop through channels and show up to 3
        for (int i = 0; i < homeChannels.length(); i++) {
            JSONObject channel = homeChannels.getJSONObject(i);
            String channelName = channel.getString("ChannelName");
            String channelImgUrl = channel.getString("ChannelImgUrl");
            String channelUrl = channel.getString("ChannelUrl");
            
            if (i == 0) {
                cl1.setVisibility(View.VISIBLE);
                cl1Text.setText(channelName);
                Glide.with(getContext()).load(channelImgUrl).into(cl1Img);
                // channelUrl is a new local on each pass, so each slot's listener keeps its own
                // URL.
                cl1.setOnClickListener(v -> openChannel(channelUrl));
            } 
            else if (i == 1) {
                cl2.setVisibility(View.VISIBLE);
                cl2Text.setText(channelName);
                Glide.with(getContext()).load(channelImgUrl).into(cl2Img);
                cl2.setOnClickListener(v -> openChannel(channelUrl));
            } 
            else if (i == 2) {
                cl3.setVisibility(View.VISIBLE);
                cl3Text.setText(channelName);
                Glide.with(getContext()).load(channelImgUrl).into(cl3Img);
                cl3.setOnClickListener(v -> openChannel(channelUrl));
            }
        }
    } catch (JSONException e) {
        Log.e("HOME_CHANNEL_ERROR", "Error parsing home channel data: " + e.getMessage());
    }
}
private void openChannel(String channelUrl) {
      // MainActivity sets this static flag when picture-in-picture changes. Its closePipReceiver
      // finishes the player when it gets this "CLOSE_PIP" action, so the small window is closed
      // before another stream opens.
      if (MainActivity.isInPipMode) {
          Intent pipIntent = new Intent("CLOSE_PIP");
          getContext().sendBroadcast(pipIntent);
      }
      loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

      // The cast needs the fragment to be attached to an Activity. The dialog is dismissed only
      // when the callback's onAdFinished runs.
      Activity activity = (Activity) getContext();
        UnityAdManager.showAdAndOpenActivity(activity, channelUrl, new UnityAdManager.AdCallback() {
            @Override
            public void onAdFinished() {
                // After ad closes
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
