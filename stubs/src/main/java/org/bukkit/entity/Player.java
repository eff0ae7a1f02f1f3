// Stand-in of a Bukkit player.
package org.bukkit.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private Location location;

	public Player(String name, List<String> permissions, Location location) {
		super(name, permissions);
		this.location=location;
	}

	public void sendMessage(String message) {super.sendMessage("["+getName()+"] "+message);}

	/**
	 * This always succeeds and returns nothing, whereas Bukkit's teleport returns a boolean.
	 */
	public void teleport(Location to) {
		location=to;
		System.out.println(getName()+" is at "+to.getWorld().getName()+" "+to.getX()+","+to.getY()+","+to.getZ()+" "+to.getYaw()+","+to.getPitch());
	}
}
