// Stand-in of a Bukkit world.
package org.bukkit;

/**
 * This is a class, while Bukkit's World is an interface.
 */
public class World {
	private final String name;
	private final Location spawn;

	public World(String name, double x, double y, double z) {
		this.name=name;
		spawn=new Location(this, x, y, z, 0, 0);
	}

	public String getName() {return name;}
	public Location getSpawnLocation() {return spawn;}
}
