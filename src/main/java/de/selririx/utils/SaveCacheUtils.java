package de.selririx.utils;

import java.io.File;

import de.selririx.service.CustomObjectMapper;

public class SaveCacheUtils {

	/** Writes the object as JSON to path, replacing the old cache. */
	public static void writeJsonCache(CustomObjectMapper mapper, String path, Object object) {
		try {
			mapper.writeValue(new File(path), object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
