/*
 * Listener registered on enable that keeps the plugin reference and declares no event handlers.
 */
package com.welvinia.checknamehistorybc;

import net.md_5.bungee.api.plugin.Listener;

public class CheckNameHistoryBCEventListener implements Listener {

    private CheckNameHistoryBC plugin;

    public CheckNameHistoryBCEventListener(CheckNameHistoryBC plugin) {
        this.plugin = plugin;
    }
}
