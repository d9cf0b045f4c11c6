package com.selravan.game.sdk.event;

/**
 * Base of the events that a web view screen reports; the SDK's screens report none.
 */
public abstract class SelravanEventBase {
}
