/*
 * Holds the shared plugin file locations and adds the rejection-node flag to the config with a
 * default of true when it is absent.
 */
package me.tmk.ipermit;

import java.io.File;

public class IPSettings
{
	iPermit plugin;
	
	public IPSettings(iPermit plugin)
	{
		this.plugin = plugin;
	}
	
	public static File baseDir = new File("plugins" + File.separator + "iPermit" + File.separator);
	public static File settingsFile = new File(baseDir, "config.yml");

	public void loadConfig()
	{
		if(!plugin.getConfig().contains("Show-Necessary-Node-On-Rejection"))
		{
			plugin.getConfig().set("Show-Necessary-Node-On-Rejection", true);
			plugin.saveConfig();
			plugin.reloadConfig();
		}
	}
}
