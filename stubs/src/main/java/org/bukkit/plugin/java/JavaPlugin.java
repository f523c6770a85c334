// Stand-in for the Bukkit API: a plug-in's main class, given the server, its name and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin
{
	private Server server;
	private String name;
	private Map<String, Command> commands;
	private FileConfiguration config;

	public void init(Server server, String name, Map<String, Command> commands)
	{
		this.server = server;
		this.name = name;
		this.commands = commands;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public Server getServer()
	{
		return server;
	}

	public Logger getLogger()
	{
		return Logger.getLogger(name);
	}

	public Command getCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	private File configFile()
	{
		return new File("plugins/" + name, "config.yml");
	}

	public FileConfiguration getConfig()
	{
		if(config == null) reloadConfig();
		return config;
	}

	public void saveConfig()
	{
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			getLogger().severe(e.toString());
		}
	}

	public void reloadConfig()
	{
		// Unlike Bukkit, which also loads the jar's bundled config.yml as defaults, this stub
		// reads only the file on disk.
		config = YamlConfiguration.loadConfiguration(configFile());
	}
}
