package com.ralrobex.eventbus.event;

/**
 * Posted by the privacy page; subscribers of PrivacyAgreedEvent receive it too.
 */
public class PrivacyAcceptedEvent extends PrivacyAgreedEvent {
}
