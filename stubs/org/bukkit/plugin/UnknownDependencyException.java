package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's UnknownDependencyException; the stand-in never loads dependencies.
 */
public class UnknownDependencyException extends RuntimeException {
}
