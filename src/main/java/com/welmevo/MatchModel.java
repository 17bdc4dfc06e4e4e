package com.welmevo;

/**
 * Plain data holder for one match row. matchTime holds either a time text or "Live Now" (see
 * HomeFragment).
 */
public class MatchModel {
    private String team1Flag;
     public String  matchUrl;
    private String team2Flag;
    private String matchTitle;
    private String matchTime;
    private String team1FlagName;
    private String team2FlagName;
     private String matchStatus;

    /**
     * The constructor order (flags, names, title, time, status, URL) differs from the field order;
     * callers must pass values in the parameter order.
     */
    public MatchModel(String team1Flag, String team2Flag, String team1FlagName,String team2FlagName, String matchTitle, String matchTime, String matchStatus,String matchUrl) {
        this.team1Flag = team1Flag;
        this.team2Flag = team2Flag;
        this.matchTitle = matchTitle;
        this.matchTime = matchTime;
        this.team1FlagName = team1FlagName;
        this.team2FlagName = team2FlagName;
        this.matchStatus = matchStatus;
        this.matchUrl = matchUrl;
    }

    public String getTeam1Flag() { return team1Flag; }
    public String getTeam2Flag() { return team2Flag; }
    public String getMatchTitle() { return matchTitle; }
    public String getMatchTime() { return matchTime; }
    public String getteam1FlagName() { return team1FlagName; }
    public String getteam2FlagName() { return team2FlagName; }
     public String getMatchStatus() { return matchStatus; }

     public  String getmatchUrl() { return matchUrl; }
}
