package com.ralrobex.ad.commerce;

import com.secure.application.SecureApplication;

import flow.frame.ad.requester.AdRequester;

/**
 * One ad position; its ad is loaded ahead of the moment it is shown.
 */
public class AdSlot extends AdRequester {

    public void load() {
        load(SecureApplication.getAppContext());
    }

    public void preload() {
        load();
    }

    public void request() {
        load();
    }
}
