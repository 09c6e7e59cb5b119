/*
 * Has no fields, so only its type tells subscribers apart.
 */
package com.ralrobex.eventbus.event;

public class NetworkChangedEvent {
}
