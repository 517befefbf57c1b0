// Stand-in for the BungeeCord proxy program, which no registry serves: one object plays the
// proxy, its config and its console. It loads the plug-in jars in a folder through the API's own
// PluginManager, hands each line of standard input to the commands, then disables the plug-ins.
// Run: java -cp "$(cat target/api-classpath.txt)" stubs/StandInProxy.java <plugins folder> [permission...]
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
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
    private final File pluginsFolder;
    private final Set<String> permissions = new HashSet<>();

    StandInProxy(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        StandInProxy proxy = new StandInProxy(new File(args[0]));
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
        System.exit(0);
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
    public void sendMessages(String... messages) { for (String m : messages) sendMessage(m); }
    public void sendMessage(BaseComponent... message) { sendMessage(BaseComponent.toLegacyText(message)); }
    public void sendMessage(BaseComponent message) { sendMessage(message.toLegacyText()); }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void setPermission(String permission, boolean value) { if (value) permissions.add(permission); else permissions.remove(permission); }
    public Collection<String> getPermissions() { return permissions; }
    public Collection<String> getGroups() { return Collections.emptySet(); }
    public void addGroups(String... groups) { }
    public void removeGroups(String... groups) { }
    public String getTranslation(String name, Object... args) { return name; }

    // the rest of the proxy, which the plug-in does not use
    public String getVersion() { return "stand-in"; }
    public Collection<ProxiedPlayer> getPlayers() { return Collections.emptySet(); }
    public ProxiedPlayer getPlayer(String name) { return null; }
    public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
    public ServerInfo getServerInfo(String name) { return null; }
    public ConfigurationAdapter getConfigurationAdapter() { return null; }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    public ReconnectHandler getReconnectHandler() { return null; }
    public void setReconnectHandler(ReconnectHandler handler) { }
    public void stop() { }
    public void stop(String reason) { }
    public void registerChannel(String channel) { }
    public void unregisterChannel(String channel) { }
    public Collection<String> getChannels() { return Collections.emptySet(); }
    public String getGameVersion() { return ""; }
    public int getProtocolVersion() { return 0; }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    public CommandSender getConsole() { return this; }
    public TaskScheduler getScheduler() { return null; }
    public int getOnlineCount() { return 0; }
    public void broadcast(String message) { sendMessage(message); }
    public void broadcast(BaseComponent... message) { sendMessage(message); }
    public void broadcast(BaseComponent message) { sendMessage(message); }
    public Collection<ProxiedPlayer> matchPlayer(String name) { return Collections.emptySet(); }
    public Title createTitle() { return null; }
    public Unsafe unsafe() { return null; }
    public int getTimeout() { return 0; }
    public String getUuid() { return ""; }
    public Collection<ListenerInfo> getListeners() { return Collections.emptySet(); }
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
