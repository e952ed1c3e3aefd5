package com.wellebex.medclientengine.app;

/**
 * One api entry of the raw config: the path name and version of a server api.
 */
public class ApiConfig {
	public String name;
	public String version;
}
