// Stand-in of the Bukkit API's door to the server.
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {return server;}

	public static World getWorld(String name) {
		for (World world : server.getWorlds()) {if (world.getName().equals(name)) {return world;}}
		return null;
	}
}
