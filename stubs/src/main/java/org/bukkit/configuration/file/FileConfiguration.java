// Stand-in for the Bukkit API: settings kept as nested maps and reached by dotted paths such as "steve.groups".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration
{
	protected final Map<Object, Object> root = new LinkedHashMap<>();

	public abstract void save(File file) throws IOException;

	private Object get(String path)
	{
		Object node = root;
		for(String key : path.split("\\."))
		{
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	public boolean contains(String path)
	{
		return get(path) != null;
	}

	public String getString(String path)
	{
		return contains(path) ? get(path).toString() : null;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<>();
		if(get(path) instanceof List)
		{
			for(Object item : (List<?>) get(path))
			{
				// Any non-null item is turned into text here, where Bukkit keeps only strings and
				// primitive wrappers.
				if(item != null) list.add(item.toString());
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<Object, Object> node = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++)
		{
			if(!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<>());
			node = (Map<Object, Object>) node.get(keys[i]);
		}
		node.put(keys[keys.length - 1], value);
	}
}
