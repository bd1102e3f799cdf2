package de.selririx.model.logmodel;

/**
 * Carries no state and has only a no-arg constructor.
 */
public class MediaInfo$MediaInfoJson {
	
	public MediaInfo$MediaInfoJson(){}

}
