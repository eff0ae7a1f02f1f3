// Stand-in of a Bukkit command sender; null permissions are the console's: all.
package org.bukkit.command;

import java.util.List;

public class CommandSender {
	private final String name;
	private final List<String> permissions;

	public CommandSender(String name, List<String> permissions) {this.name=name; this.permissions=permissions;}

	public void sendMessage(String message) {System.out.println(message);}
	public boolean hasPermission(String permission) {return permissions==null || permissions.contains(permission);}
	public String getName() {return name;}
}
