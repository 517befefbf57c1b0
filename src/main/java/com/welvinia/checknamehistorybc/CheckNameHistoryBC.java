/*
 * Bootstraps the proxy plugin. On enable it stores the proxy's logger, registers the command and
 * listener objects created with the plugin, and logs the plugin name and version. On disable it
 * logs the same pair.
 */
package com.welvinia.checknamehistorybc;

import java.util.logging.Logger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.api.plugin.PluginManager;

public class CheckNameHistoryBC extends Plugin {

    /**
     * Null until onEnable runs. The command class reads this field through its plugin reference to
     * log lookup failures.
     */
    Logger logger = null;

    private final CheckNameHistoryBCCommandExecutor commandExecutor = new CheckNameHistoryBCCommandExecutor(this);
    private final CheckNameHistoryBCEventListener eventListener = new CheckNameHistoryBCEventListener(this);

    @Override
    public void onDisable() {
        PluginDescription pd = getDescription();
        logger.info(pd.getName() + "version" + pd.getVersion() + " is Disabled");
    }

    @Override
    public void onEnable(){
        logger = getProxy().getLogger();
        // get the PluginManager
        PluginManager pm = getProxy().getPluginManager();
        // register the commands
        pm.registerCommand(this, commandExecutor);
        // register the listener
        pm.registerListener(this, eventListener);
        PluginDescription pd = getDescription();
        logger.info(pd.getName() + "version" + pd.getVersion() + " is Enabled");
    }
}
