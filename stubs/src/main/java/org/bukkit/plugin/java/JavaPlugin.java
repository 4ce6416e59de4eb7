// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private File dataFolder;

    // ---- Called by the host before onEnable, with what plugin.yml declares ----
    public final void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        for (String command : commandNames) commands.put(command, new PluginCommand());
    }

    public Server getServer() { return server; }

    @Override
    public String getName() { return name; }

    public File getDataFolder() { return dataFolder; }

    /**
     * Plain JDK logger; Bukkit's own prefixes messages with the plugin name.
     */
    public Logger getLogger() { return Logger.getLogger(name); }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void onEnable() {}

    public void onDisable() {}
}
