/*
 * Holds one channel's logo URL, display name and stream URL as parsed from the server list; the
 * constructor sets them and the getters only read them.
 */
package com.welmevo;

class ChannelModel {
    private String imageUrl;
    private String channelName;
    private String channelUrl;
    private String id;

    public ChannelModel(String imageUrl, String channelName, String channelUrl) {
        this.imageUrl = imageUrl;
        this.channelName = channelName;
        this.channelUrl = channelUrl;
    }

    public String getImageUrl() { return imageUrl; }
    public String getChannelName() { return channelName; }
    public String getChannelUrl() {
        return channelUrl;
    }

}
