/*
 * Turns a list of ChannelModel entries into grid rows, each showing a logo that Glide loads from
 * its URL and the channel name. The list is kept by reference, not copied, so the owner
 * (AllChannelsFragment) fills or clears it and calls notifyDataSetChanged, and getItemCount,
 * binding and taps all read it live. A tap finds the row's current position and passes its stream
 * URL to openChannel. openChannel closes picture-in-picture by broadcast when MainActivity reports
 * it active, shows a wait dialog, and hands the URL to UnityAdManager, whose onAdFinished callback
 * dismisses that dialog.
 */
package com.welmevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    private List<ChannelModel> channelList;
    private Context context;
    private ProgressDialog loadingDialog;

    /**
     * The context must be an Activity, because openChannel casts it to one; bind also passes it to
     * Glide.
     */
    public ChannelAdapter(Context context, List<ChannelModel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        ChannelModel channel = channelList.get(position);
        holder.bind(channel, context);
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView channelLogo;
        private TextView channelName;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelLogo = itemView.findViewById(R.id.channelLogo);
            channelName = itemView.findViewById(R.id.channelName);

            itemView.setOnClickListener(v -> {
                // While a row is being removed or a layout is pending, getAdapterPosition returns
                // NO_POSITION (-1); the check keeps that from indexing the list.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ChannelModel channel = channelList.get(position);
                    String channelUrl = channel.getChannelUrl();
                    openChannel(channelUrl); // Handle channel click
                }
            });
        }

        public void bind(ChannelModel channel, Context context) {
            Glide.with(context).load(channel.getImageUrl()).into(channelLogo);
            channelName.setText(channel.getChannelName());
        }
    }

    public void openChannel(String channelUrl) {

        if (MainActivity.isInPipMode) {
            Intent closePipIntent = new Intent("CLOSE_PIP");
            context.sendBroadcast(closePipIntent);  // Close PiP mode
        }

        // Because it is not cancelable, the back key cannot hide the dialog; in this code only
        // onAdFinished dismisses it.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        UnityAdManager.showAdAndOpenActivity((Activity) context, channelUrl, new UnityAdManager.AdCallback() {
            @Override
            public void onAdFinished() {
                // The null and isShowing checks mean dismiss runs only on a dialog that is still
                // on screen.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
