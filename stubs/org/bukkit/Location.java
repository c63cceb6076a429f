package org.bukkit;

/**
 * Stand-in for a Bukkit location: a point, with no world.
 */
public class Location {

	private final double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Returns a new point and leaves this one as it was; Bukkit's add changes this location and
	 * returns it.
	 */
	public Location add(double dx, double dy, double dz) {
		return new Location(x + dx, y + dy, z + dz);
	}

	@Override
	public String toString() {
		return x + ", " + y + ", " + z;
	}
}
