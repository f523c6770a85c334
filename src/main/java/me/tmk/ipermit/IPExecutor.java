/*
 * Handles the iPermit command: "info" replies with a credit line, and "reload" re-reads the plugin
 * config for a player who passes the handler's permission check. Any other argument count or word
 * returns false, which Bukkit treats as a usage error.
 */
package me.tmk.ipermit;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IPExecutor implements CommandExecutor
{
	iPermit plugin;
	
	public IPExecutor(iPermit plugin)
	{
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(command.getName().equalsIgnoreCase("iPermit"))
		{
			if(args.length == 1)
			{
				if(args[0].equalsIgnoreCase("info"))
				{
					sender.sendMessage(ChatColor.GREEN + "[iPermit] By PluginMaker[.example]");
					return true;
				}
				
				if(args[0].equalsIgnoreCase("reload"))
				{
					// Permission lookup needs a world, so only players can reload
					if(sender instanceof Player && plugin.getHandler().hasPermission((Player) sender, "iPermit.reload"))
					{
						plugin.reloadConfig();
						sender.sendMessage(ChatColor.GREEN + "[iPermit] Reloaded configuration!");
					}
					// True is returned even when nothing reloads; a player who failed the check
					// was already messaged by hasPermission.
					return true;
				}
			}
		}
		return false;
	}
	
	public void registerExe()
	{
		plugin.getCommand("iPermit").setExecutor(this);
	}
}
