/*
 * Immutable after construction. The recipients list is kept as given, not copied, and there are no
 * getters.
 */
package com.selravan.game.sdk.osapi.model;

import java.util.List;

/**
 * An OpenSocial message: its recipients' ids, title and body.
 */
public class SelravanMessage {

    private final List<String> recipients;

    private final String title;

    private final String body;

    public SelravanMessage(List<String> recipients, String title, String body) {
        this.recipients = recipients;
        this.title = title;
        this.body = body;
    }
}
