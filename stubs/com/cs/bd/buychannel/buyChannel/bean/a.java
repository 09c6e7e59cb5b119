package com.cs.bd.buychannel.buyChannel.bean;

/**
 * Stand-in for the attribution SDK's answer: the channel the install came from and its user type.
 */
public class a {

    /** The user type of an install that came from no paid channel. */
    public static final int ORGANIC = 0;

    private final String channel;
    private final int type;

    public a(String channel, int type) {
        this.channel = channel;
        this.type = type;
    }

    /** True for a user who came through a paid (buy) channel. */
    public boolean a() {
        return type != ORGANIC;
    }

    public String b() {
        return channel;
    }

    public int c() {
        return type;
    }
}
