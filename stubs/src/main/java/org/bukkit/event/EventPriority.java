// Stand-in of the Bukkit event priorities.
package org.bukkit.event;

public enum EventPriority {HIGHEST}
