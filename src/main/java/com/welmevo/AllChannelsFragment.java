package com.welmevo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChannelsFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private List<ChannelModel> channelList;
    private ChannelAdapter channelAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter below is given this same list object, so items added to channelList appear
        // once notifyDataSetChanged is called.
        View view = inflater.inflate(R.layout.fragment_all_channels, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        // Three equal columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        channelList = new ArrayList<>();
        // channelList is shared, not copied: the refresh listener and fetchChannels change the
        // list the adapter reads from.
        channelAdapter = new ChannelAdapter(getContext(), channelList);
        recyclerView.setAdapter(channelAdapter);

        // SwipeRefreshLayout reference
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Set OnRefreshListener
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // fetchChannels only appends, so the list is cleared first; without this, each
            // pull-to-refresh would add a second copy of every channel. The adapter is told at
            // once, so no row or tap reads the emptied list while the reload is on its way.
            channelList.clear();
            channelAdapter.notifyDataSetChanged();
            fetchChannels(); // Call to refresh data
        });

        // The first load runs with an empty list, so nothing needs clearing here.
        fetchChannels(); // First time load

        return view;
    }

    /**
     * Appends the server's channels to channelList. On success, and when a JSONException is
     * thrown, the progress bar and refresh spinner are hidden in the finally block; the error
     * listener hides them for network or HTTP failures. An answer that comes after the fragment
     * is detached is dropped.
     */
    public void fetchChannels() {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> headers = new HashMap<>();
        headers.put("ApiKey", "YOUR_API_KEY"); // Set your API key here

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                "https://tvportal.example/mytv/admin/chanel.php",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Once the fragment is detached there is no context left to show anything.
                        if (getContext() == null) {
                            return;
                        }
                        try {
                            String status = response.getString("status");
                            // Any status other than "success" adds nothing, and the finally block
                            // still hides both loaders.
                            if (status.equals("success")) {
                                JSONArray dataArray = response.getJSONArray("data");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    // getString throws JSONException if a key is missing, which
                                    // stops the loop and jumps to the Toast below; the rows added
                                    // before it are shown.
                                    String channelName = obj.getString("ChannelName");
                                    String channelUrl = obj.getString("ChannelUrl");
                                    String imageUrl = obj.getString("imageUrl");

                                    channelList.add(new ChannelModel(imageUrl, channelName, channelUrl));
                                }
                                // One full redraw after the whole array is parsed, not one per
                                // item.
                                channelAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            channelAdapter.notifyDataSetChanged();
                            Toast.makeText(getContext(), "Error parsing data", Toast.LENGTH_SHORT).show();
                        } finally {
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false); // Stop refresh loader
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getContext() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Returns the map built above, so every attempt of this request sends the same
                // ApiKey header.
                return headers; // Send headers
            }
        };

        // Each fetch has its own queue, stopped once its one request is finished so that its
        // threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

}
