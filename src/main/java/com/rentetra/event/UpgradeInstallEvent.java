package com.rentetra.event;

/**
 * an indication of the installation state of the new application version
 */
public class UpgradeInstallEvent extends NotificationEvent{
    /**
     * Passes all three values straight to the base class without checks.
     */
    public UpgradeInstallEvent(NotificationEvent.ActionStageEnum stageEnum, String fileName, String message) {
        super(stageEnum, fileName, message);
    }
}
