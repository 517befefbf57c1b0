// Stand-in for the BungeeCord proxy program, which no registry serves; one object plays the proxy,
// its config and its console. Arguments: <plugins folder> [permission...]
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer implements CommandSender, ProxyConfig {

    private final Logger logger = Logger.getLogger("Proxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Set<String> permissions = new HashSet<>();
    private File pluginsFolder;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInProxy proxy = new StandInProxy();
        proxy.pluginsFolder = new File(args[0]);
        proxy.permissions.addAll(Arrays.asList(args).subList(1, args.length));
        ProxyServer.setInstance(proxy);
        PluginManager pm = proxy.pluginManager;
        pm.detectPlugins(proxy.pluginsFolder);
        pm.loadPlugins();
        pm.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            if (!pm.dispatchCommand(proxy, line)) {
                System.out.println("Unknown command: " + line);
            }
        }
        for (Plugin plugin : pm.getPlugins()) {
            plugin.onDisable();
        }
    }

    // what the plug-in's path calls
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public File getPluginsFolder() { return pluginsFolder; }
    public Collection<String> getDisabledCommands() { return Collections.emptySet(); }
    public ProxyConfig getConfig() { return this; }
    public boolean isLogCommands() { return false; }
    public String getName() { return "CONSOLE"; }
    public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }
    /**
     * Grants only the permissions given on the command line, unlike BungeeCord's console sender,
     * which holds every permission.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    // the rest, which the plug-in does not use
    public void sendMessages(String... messages) { }
    /**
     * Component messages are dropped here, unlike BungeeCord's console, which prints them.
     */
    public void sendMessage(BaseComponent... message) { }
    public void sendMessage(BaseComponent message) { }
    public void setPermission(String permission, boolean value) { }
    public Collection<String> getPermissions() { return null; }
    public Collection<String> getGroups() { return null; }
    public void addGroups(String... groups) { }
    public void removeGroups(String... groups) { }
    public String getTranslation(String name, Object... args) { return null; }
    public String getVersion() { return null; }
    /**
     * Returns null, unlike BungeeCord, which returns the connected players.
     */
    public Collection<ProxiedPlayer> getPlayers() { return null; }
    public ProxiedPlayer getPlayer(String name) { return null; }
    public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    public Map<String, ServerInfo> getServers() { return null; }
    public ServerInfo getServerInfo(String name) { return null; }
    public ConfigurationAdapter getConfigurationAdapter() { return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    public ReconnectHandler getReconnectHandler() { return null; }
    public void setReconnectHandler(ReconnectHandler handler) { }
    public void stop() { }
    public void stop(String reason) { }
    public void registerChannel(String channel) { }
    public void unregisterChannel(String channel) { }
    public Collection<String> getChannels() { return null; }
    public String getGameVersion() { return null; }
    public int getProtocolVersion() { return 0; }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    /**
     * Returns null, unlike BungeeCord, which returns its console sender; here the proxy itself is
     * passed to dispatchCommand as the sender.
     */
    public CommandSender getConsole() { return null; }
    /**
     * Returns null, unlike BungeeCord, which returns a working scheduler.
     */
    public TaskScheduler getScheduler() { return null; }
    public int getOnlineCount() { return 0; }
    public void broadcast(String message) { }
    public void broadcast(BaseComponent... message) { }
    public void broadcast(BaseComponent message) { }
    public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
    public Title createTitle() { return null; }
    public Unsafe unsafe() { return null; }
    public int getTimeout() { return 0; }
    public String getUuid() { return null; }
    public Collection<ListenerInfo> getListeners() { return null; }
    public boolean isOnlineMode() { return false; }
    public int getRemotePingCache() { return 0; }
    public int getPlayerLimit() { return 0; }
    public int getServerConnectTimeout() { return 0; }
    public int getRemotePingTimeout() { return 0; }
    public int getThrottle() { return 0; }
    public boolean isIpForward() { return false; }
    public String getFavicon() { return null; }
    public Favicon getFaviconObject() { return null; }
}
