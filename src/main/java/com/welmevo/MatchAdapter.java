/*
 * Binds MatchModel entries into list_item_match rows for the match ListView and reuses recycled
 * row views. It reads the list passed to its constructor directly, so the owner changes that list
 * and calls notifyDataSetChanged. A row whose time text equals "Live Now" gets the live animation
 * and hides the time; every other row shows the coming-soon animation and the time.
 */
package com.welmevo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MatchAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's list object, read on every call; getCount and getView reflect whatever
     * the owner has put in it.
     */
    private List<MatchModel> matchList;

    public MatchAdapter(Context context, List<MatchModel> matchList) {
        this.context = context;
        this.matchList = matchList;
    }

    @Override
    public int getCount() {
        return matchList.size();
    }

    @Override
    public Object getItem(int position) {
        return matchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs are not tied to a match and change when the list
        // is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view. The child lookups below run
            // on every bind, because no holder is cached.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_match, parent, false);
        }

LottieAnimationView animLive = convertView.findViewById(R.id.animationLive);

        ImageView team1Flag = convertView.findViewById(R.id.team1_flag);
        ImageView team2Flag = convertView.findViewById(R.id.team2_flag);
        TextView matchTitle = convertView.findViewById(R.id.match_title);
        TextView matchTime = convertView.findViewById(R.id.match_time);

        TextView team1Name = convertView.findViewById(R.id.team1_flag_Name);
        TextView team2Name = convertView.findViewById(R.id.team2_flag_Name);
        TextView league = convertView.findViewById(R.id.match_status);

        MatchModel match = matchList.get(position);

        // Set data using Glide
        Glide.with(context).load(match.getTeam1Flag()).into(team1Flag);
        Glide.with(context).load(match.getTeam2Flag()).into(team2Flag);
        matchTitle.setText(match.getMatchTitle());
        matchTime.setText(match.getMatchTime());
        league.setText(match.getLeague());
        team1Name.setText(match.getTeam1Name());
        team2Name.setText(match.getTeam2Name());

        // This exact string is the marker HomeFragment stores when a match started within the last
        // four hours.
        if(match.getMatchTime().equals("Live Now")) {
            // Each branch sets the animation and the time's visibility, since a recycled row may
            // come from the other branch.
            animLive.setAnimation(R.raw.live);
            animLive.setVisibility(View.VISIBLE);
            // The league text is hidden in both branches, so a row never shows it.
            league.setVisibility(View.GONE);
          
            matchTime.setVisibility(View.GONE);
        }
        else {
           // Non-live rows switch to the coming-soon animation and show the time.
           animLive.setAnimation(R.raw.comingsoon);
            animLive.setVisibility(View.VISIBLE);
            league.setVisibility(View.GONE);
            matchTime.setVisibility(View.VISIBLE);
          
        }
        return convertView;
    }
}
