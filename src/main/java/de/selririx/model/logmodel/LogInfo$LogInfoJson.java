package de.selririx.model.logmodel;

/**
 * Carries no state and has only a no-arg constructor.
 */
public class LogInfo$LogInfoJson {
	
	public LogInfo$LogInfoJson(){}

}
