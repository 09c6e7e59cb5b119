package com.cs.bd.ad.params;

/**
 * Stand-in for the commerce ad SDK's client params: who the user is to the ad server.
 */
public class ClientParams {

    private final String buyChannel;
    private final long installTime;
    private final boolean upgraded;
    private String useFrom;

    public ClientParams(String buyChannel, long installTime, boolean upgraded) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.upgraded = upgraded;
    }

    public void setUseFrom(String useFrom) {
        this.useFrom = useFrom;
    }

    @Override
    public String toString() {
        return "buyChannel=" + buyChannel + " installTime=" + installTime + " upgraded=" + upgraded
                + " useFrom=" + useFrom;
    }
}
