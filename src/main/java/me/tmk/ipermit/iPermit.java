/*
 * Plugin entry point; its field initializers build the four helpers around this instance, and
 * onEnable creates the data files, registers the command and join listener, then fills in the
 * config default.
 */
package me.tmk.ipermit;

import org.bukkit.plugin.java.JavaPlugin;

public class iPermit extends JavaPlugin
{
	IPHandler handler = new IPHandler(this);
	IPSettings settings = new IPSettings(this);
	IPExecutor executor = new IPExecutor(this);
	IPListener listener = new IPListener(this);
	
	public void onEnable()
	{
		handler.checkFiles();
		executor.registerExe();
		listener.registerListener();
		settings.loadConfig();
		logMessage("Enabled!");
	}
	
	public void onDisable()
	{
		logMessage("Disabled!");
	}

	public void logMessage(String msg)
	{
		getLogger().info(msg);
	}

	public void logWarning(String msg)
	{
		getLogger().warning(msg);
	}

	public IPHandler getHandler()
	{
		return handler;
	}
	
	public IPSettings getSettings()
	{
		return settings;
	}
}
