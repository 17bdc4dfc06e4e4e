/*
 * Holds one match's display strings and its stream URL, as built by HomeFragment from each JSON
 * match entry and read by MatchAdapter and the row click handler. The constructor sets every
 * field, and the getters return the strings unchanged.
 */
package com.welmevo;

public class MatchModel {
    private String team1Flag;
     /**
      * Unlike the other fields, matchUrl is public, so code can read or reassign it without the
      * getter.
      */
     public String  matchUrl;
    private String team2Flag;
    private String matchTitle;
    private String matchTime;
    private String team1Name;
    private String team2Name;
     private String league;

    /**
     * The constructor order (flags, names, title, time, league, URL) differs from the field order;
     * callers must pass values in the parameter order.
     */
    public MatchModel(String team1Flag, String team2Flag, String team1Name,String team2Name, String matchTitle, String matchTime, String league,String matchUrl) {
        this.team1Flag = team1Flag;
        this.team2Flag = team2Flag;
        this.matchTitle = matchTitle;
        this.matchTime = matchTime;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.league = league;
        this.matchUrl = matchUrl;
    }

    public String getTeam1Flag() { return team1Flag; }
    public String getTeam2Flag() { return team2Flag; }
    public String getMatchTitle() { return matchTitle; }
    public String getMatchTime() { return matchTime; }
    public String getTeam1Name() { return team1Name; }
    public String getTeam2Name() { return team2Name; }
     public String getLeague() { return league; }

     public  String getMatchUrl() { return matchUrl; }
}
