package com.ellaza.mapdal;

/**
 * Where a resource of the engine lies inside the APK: the asset name and its offset and length,
 * handed to native code that reads it from the package file.
 */
final class MapResFile {
	public String fileName;
	/**
	 * The asset is read from offset up to offset + length of the package file.
	 */
	public long offset;
	public long length;
}
