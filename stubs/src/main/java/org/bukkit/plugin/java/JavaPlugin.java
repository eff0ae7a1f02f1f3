// Stand-in of the Bukkit plugin base class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	//Set before a subclass's own fields, which may use them.
	private final Server server=Bukkit.getServer();
	private final String name=(String) server.loading.get("name");
	private final File file=new File(server.dir, "plugins/"+name+"/config.yml");
	private final FileConfiguration config=new FileConfiguration(file);

	public Server getServer() {return server;}
	public Logger getLogger() {return Logger.getLogger(name);}

	public FileConfiguration getConfig() {return config;}

	/**
	 * A failed write throws here, while Bukkit's saveConfig logs the error instead.
	 */
	public void saveConfig() {
		file.getParentFile().mkdirs();
		config.save(file);
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {return false;}
}
