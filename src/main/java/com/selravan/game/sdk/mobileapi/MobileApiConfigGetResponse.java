/*
 * Turns the ConfigGet result into the private Config. parseResult converts the untyped result map
 * to a JSON tree and reads it back as Config, so the maintenance, maintenanceConfig and
 * versionConfig keys become typed fields.
 */
package com.selravan.game.sdk.mobileapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.connection.SelravanApiEntity;
import com.selravan.game.sdk.mobileapi.config.MaintenanceConfig;
import com.selravan.game.sdk.mobileapi.config.VersionConfig;

/**
 * The ConfigGet command's answer: maintenance flag and config, and version config.
 */
public class MobileApiConfigGetResponse extends SelravanApiEntity {

    /**
     * Gson skips transient fields, so this stays null until parseResult runs. MobileApiRequest
     * calls parseResult only on success, so the getters throw NullPointerException on an error
     * answer.
     */
    private transient Config mConfig;

    @Override
    public void parseResult() {
        // The round trip through a JSON tree lets nested result objects become MaintenanceConfig
        // and VersionConfig instances instead of plain maps.
        mConfig = SelravanSdk.GsonHelper.fromJson(SelravanSdk.GsonHelper.toJsonTree(getResult()), Config.class);
    }

    public boolean isMaintenance() {
        return mConfig.maintenance;
    }

    public MaintenanceConfig getMaintenanceConfig() {
        return mConfig.maintenanceConfig;
    }

    public VersionConfig getVersionConfig() {
        return mConfig.versionConfig;
    }

    private static class Config {
        private boolean maintenance;
        private MaintenanceConfig maintenanceConfig;
        private VersionConfig versionConfig;
    }
}
