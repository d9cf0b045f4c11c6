/*
 * Gson fills message from the maintenanceConfig object of the ConfigGet answer.
 */
package com.selravan.game.sdk.mobileapi.config;

/**
 * The maintenance notice of the mobile API's config.
 */
public class MaintenanceConfig {

    private String message;
}
