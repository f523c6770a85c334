// Stand-in for the Bukkit API: the chat colours the plug-in uses, as section-sign colour codes.
package org.bukkit;

public enum ChatColor
{
	GREEN, RED;

	public String toString()
	{
		return this == GREEN ? "\u00a7a" : "\u00a7c";
	}
}
