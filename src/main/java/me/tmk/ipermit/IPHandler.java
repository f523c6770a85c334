/*
 * Keeps permissions in per-world YAML files, Worlds/<world>/groups.yml and users.yml under
 * baseDir, creating them at startup and rereading them from disk on every check. Users are keyed
 * by lowercase player name with groups and permissions lists, and groups are keyed by name with a
 * permissions list. A node is granted when any of the player's groups lists it exactly or the
 * player's own list does.
 */
package me.tmk.ipermit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class IPHandler
{
	iPermit plugin;

	public IPHandler(iPermit plugin)
	{
		this.plugin = plugin;
	}

	/**
	 * Called once from onEnable, so only worlds loaded at that moment get folders and files. IO
	 * failures are logged rather than thrown, so enabling continues.
	 */
	public void checkFiles()
	{
		if(!IPSettings.baseDir.exists())
		{
			IPSettings.baseDir.mkdir();
			plugin.logMessage("Creating plugin directory!");
		}
		if(!IPSettings.settingsFile.exists())
		{
			try {
				IPSettings.settingsFile.createNewFile();
				plugin.logMessage("Created new settings file!");
			} catch (IOException e) {
				e.printStackTrace();
				plugin.logWarning("Couldn't create settings file!");
			}
		}
		for(World xWorld : plugin.getServer().getWorlds())
		{
			File xWorldFolder = new File(IPSettings.baseDir + File.separator + "Worlds" + File.separator + xWorld.getName() + File.separator);
			File xWorldGroupFile = new File(xWorldFolder, "groups.yml");
			File xWorldUserFile = new File(xWorldFolder, "users.yml");
			
			if(!xWorldFolder.exists())
			{
				xWorldFolder.mkdirs();
				plugin.logMessage("Created folder for " + xWorld.getName());
			}
			if(!xWorldGroupFile.exists())
			{
				try {
					xWorldGroupFile.createNewFile();
					plugin.logMessage("Created group file for " + xWorld.getName());
				} catch (IOException e) {
					e.printStackTrace();
					plugin.logWarning("Couldn't create group file for " + xWorld.getName());
				}
			}
			if(!xWorldUserFile.exists())
			{
				try {
					xWorldUserFile.createNewFile();
					plugin.logMessage("Created user file for " + xWorld.getName());
				} catch (IOException e) {
					e.printStackTrace();
					plugin.logWarning("Couldn't create user file for " + xWorld.getName());
				}
			}
		}
	}
	
	// Checks group and user permissions, telling the player when the node is missing
	public boolean hasPermission(Player xPlayer, String xNode)
	{
		// The world the player is in now picks the files, so the same player can hold different
		// nodes per world. Example: Steve in world "nether" reads steve.groups from
		// Worlds/nether/users.yml, say [mod], then mod.permissions from that world's groups.yml.
		String xWorld = xPlayer.getWorld().getName();
		FileConfiguration groupConf = groupPerms(xWorld);
		FileConfiguration userConf = userPerms(xWorld);
		
		// getStringList gives an empty list for a missing path, so an unregistered player skips
		// the group loop.
		List<String> userGroups = getValues(userConf, xPlayer.getName().toLowerCase() + ".groups");
		
		for(String grp : userGroups)
		{
			if(groupConf.getStringList(grp + ".permissions").contains(xNode))
			{
				return true;
			}
		}
		
		if(userConf.contains(xPlayer.getName().toLowerCase() + ".permissions"))
		{
			if(userConf.getStringList(xPlayer.getName().toLowerCase() + ".permissions").contains(xNode))
			{
				return true;
			}
		}
		xPlayer.sendMessage(ChatColor.RED + "[iPermit] You don't have the necessary permissions!");	
		// IPSettings.loadConfig ensures this flag exists, defaulting to true.
		if(plugin.getConfig().getBoolean("Show-Necessary-Node-On-Rejection"))
		{
			xPlayer.sendMessage(ChatColor.RED + "[iPermit] Required Node: " + xNode);
		}
		return false;
	}

	// Same check as hasPermission, but without messaging the player
	public boolean checkHasPermission(Player xPlayer, String xNode)
	{
		// Gives a silent yes or no; the lookup order matches hasPermission, groups first and then
		// the user's own list.
		String xWorld = xPlayer.getWorld().getName();
		FileConfiguration groupConf = groupPerms(xWorld);
		FileConfiguration userConf = userPerms(xWorld);
		
		List<String> userGroups = getValues(userConf, xPlayer.getName().toLowerCase() + ".groups");
		
		for(String xGroup : userGroups)
		{
			if(getValues(groupConf, xGroup + ".permissions").contains(xNode))
			{
				return true;
			}
		}
		
		if(getValues(userConf, xPlayer.getName().toLowerCase() + ".permissions").contains(xNode))
		{
			return true;
		}
		return false;
	}
	
	public boolean inGroup(Player xPlayer, String xGroup)
	{
		String xWorld = xPlayer.getWorld().getName();
		FileConfiguration userConf = userPerms(xWorld);
		
		// Group names compare case-sensitively and only against the current world's users.yml.
		List<String> userGroups = getValues(userConf, xPlayer.getName().toLowerCase() + ".groups");
				
		if(userGroups.contains(xGroup))
		{
			return true;
		}
		return false;
	}
	
	public File groupPermsFile(String xWorld)
	{
		// Uses the same path layout that checkFiles builds, so these point at the files it
		// created.
		return new File(IPSettings.baseDir + File.separator + "Worlds" + File.separator + xWorld, "groups.yml");
	}

	public File userPermsFile(String xWorld)
	{
		return new File(IPSettings.baseDir + File.separator + "Worlds" + File.separator + xWorld, "users.yml");
	}
	
	public FileConfiguration groupPerms(String xWorld)
	{
		return loadConfig(groupPermsFile(xWorld));
	}

	public FileConfiguration userPerms(String xWorld)
	{
		return loadConfig(userPermsFile(xWorld));
	}

	public FileConfiguration loadConfig(File xConfig)
	{
		// Nothing is cached: every permission check parses the YAML again, so edits on disk apply
		// at once.
		return YamlConfiguration.loadConfiguration(xConfig);
	}

	public List<String> getValues(FileConfiguration xConfig, String xPath)
	{
		return xConfig.getStringList(xPath);
	}
}
