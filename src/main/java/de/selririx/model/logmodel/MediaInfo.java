package de.selririx.model.logmodel;

import java.util.List;

public class MediaInfo {
	
	/**
	 * Stored as a string and defaulting to "0.00", so the serializer emits it unless it is set to
	 * null or empty.
	 */
	private String totalTimeSpent = "0.00";
	private List<String> failedImages;
	private List<TimeSlotInfo> timeSlots;
	/**
	 * The serializer treats zero as absent and does not write it.
	 */
	private int totalSuccessCount;
	
	public String getTotalTimeSpent() {
		return totalTimeSpent;
	}
	public void setTotalTimeSpent(String totalTimeSpent) {
		this.totalTimeSpent = totalTimeSpent;
	}
	public List<String> getFailedImages() {
		return failedImages;
	}
	public void setFailedImages(List<String> failedImages) {
		this.failedImages = failedImages;
	}
	public List<TimeSlotInfo> getTimeSlots() {
		return timeSlots;
	}
	public void setTimeSlots(List<TimeSlotInfo> timeSlots) {
		this.timeSlots = timeSlots;
	}
	public int getTotalSuccessCount() {
		return totalSuccessCount;
	}
	public void setTotalSuccessCount(int totalSuccessCount) {
		this.totalSuccessCount = totalSuccessCount;
	}
	
	
		

}
