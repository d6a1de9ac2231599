package de.peldatec.common.util;

/**
 * Marks an object that keeps the log messages of the parts it runs
 */
public interface Logger {
}
