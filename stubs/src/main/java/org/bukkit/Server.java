// Stand-in for a Minecraft server: loads plugins/*.jar by their plugin.yml and runs console lines from standard input.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final List<World> worlds = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();

	public Server(String... worldNames)
	{
		for(String name : worldNames.length == 0 ? new String[] { "world" } : worldNames)
		{
			worlds.add(new World(name));
		}
	}

	public List<World> getWorlds()
	{
		return worlds;
	}

	public World getWorld(String name)
	{
		// Names match exactly here, while Bukkit's server looks worlds up without regard to case.
		return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public JavaPlugin load(ClassLoader loader) throws Exception
	{
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		Map<String, Command> commands = new HashMap<>();
		for(Object name : ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet())
		{
			commands.put(name.toString().toLowerCase(), new Command(name.toString()));
		}
		plugin.init(this, (String) description.get("name"), commands);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void join(Player player) throws ReflectiveOperationException
	{
		players.put(player.getName().toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	public void dispatch(CommandSender sender, String line)
	{
		String[] words = line.trim().split("\\s+");
		for(JavaPlugin plugin : plugins)
		{
			Command command = plugin.getCommand(words[0]);
			if(command != null)
			{
				// Unlike Bukkit, no permission set for the command is checked before its executor
				// runs.
				if(!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length)))
				{
					// On a false result this stub prints "Usage: /" and the command name, where
					// Bukkit sends the command's usage text from plugin.yml.
					sender.sendMessage("Usage: /" + command.getName());
				}
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	public void stop()
	{
		plugins.forEach(JavaPlugin::onDisable);
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
		Server server = new Server(args);
		new File("plugins").mkdirs();
		for(File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar")))
		{
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		Scanner in = new Scanner(System.in);
		for(String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop");)
		{
			String[] words = line.split("\\s+", 2);
			Player player = server.players.get(words[0].toLowerCase());
			if(line.startsWith("/"))
			{
				server.dispatch(System.out::println, line.substring(1));
			}
			else if(words[0].equals("join") && words.length > 1)
			{
				String[] join = words[1].split("\\s+");
				World world = join.length > 1 ? server.getWorld(join[1]) : server.worlds.get(0);
				if(world != null) server.join(new Player(join[0], world));
			}
			else if(player != null && words.length > 1 && words[1].startsWith("/"))
			{
				server.dispatch(player, words[1].substring(1));
			}
		}
		server.stop();
	}
}
