/*
 * Registers players into the permission files on join: a player whose current world's users.yml
 * has no groups entry gets a list holding that world's default-group, and the file is saved back.
 */
package me.tmk.ipermit;

import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class IPListener implements Listener
{
	iPermit plugin;
	
	public IPListener(iPermit plugin)
	{
		this.plugin = plugin;
	}
	
	// Registers unknown players into the world's default group
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		String xWorld = event.getPlayer().getWorld().getName();
		FileConfiguration groupConf = plugin.getHandler().groupPerms(xWorld);
		FileConfiguration userConf = plugin.getHandler().userPerms(xWorld);
		
		if(!userConf.contains(event.getPlayer().getName().toLowerCase() + ".groups"))
		{
			// Example: Alex joining world "world" whose groups.yml has default-group: member gets
			// alex.groups: [member].
			userConf.set(event.getPlayer().getName().toLowerCase() + ".groups", new String[] { groupConf.getString("default-group")});
			try {
				// Saving writes the whole configuration loaded above, so users.yml keeps its
				// existing entries plus the new one.
				userConf.save(plugin.getHandler().userPermsFile(xWorld));
				plugin.logMessage("Registered player [" + event.getPlayer().getName().toLowerCase() + "] to iPermit!");
			} catch (IOException e) {
				e.printStackTrace();
				plugin.logWarning("Couldn't register player [" + event.getPlayer().getName().toLowerCase() + "] to iPermit!");
			}
		}
	}
	
	public void registerListener()
	{
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
}
