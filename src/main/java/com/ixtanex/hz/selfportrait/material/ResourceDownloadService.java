package com.ixtanex.hz.selfportrait.material;

/**
 * Downloads of new materials. This build starts none, so stop() has nothing to end.
 */
public class ResourceDownloadService {
	private static ResourceDownloadService sInstance = null;

	public static synchronized ResourceDownloadService getInstance() {
		if (sInstance == null) {
			sInstance = new ResourceDownloadService();
		}
		return sInstance;
	}

	public void stop() {
	}
}
