package com.ralrobex.function.coin;

import com.secure.data.AppConfig;

public class CoinChannelSetter {

    private static final String COIN_CHANNEL = "coin";

    /**
     * True when the install came through the coin buy channel.
     */
    public static boolean isCoinChannel() {
        return COIN_CHANNEL.equals(AppConfig.getInstance().getBuyChannel());
    }
}
