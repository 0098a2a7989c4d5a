// Stand-in for Netroid's DiskCache: the folder and size limit a RequestQueue is given for cached answers.
package com.duowan.mobile.netroid.cache;

import java.io.File;

/**
 * The queue creates the folder when it starts. No request here asks for caching (none sets an
 * expiry), so nothing is written into it and the size limit is only kept.
 */
public class DiskCache {

	private final File rootDirectory;
	private final int maxCacheSizeInBytes;

	public DiskCache(File rootDirectory, int maxCacheSizeInBytes) {
		this.rootDirectory = rootDirectory;
		this.maxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	public void initialize() {
		if (!rootDirectory.exists()) {
			rootDirectory.mkdirs();
		}
	}
}
