/*
 * Collects media transfer statistics: the total time spent as text, the paths of failed images,
 * per-slot TimeSlotInfo entries and a success count. The nested Serializer writes these as one
 * JSON object and drops the empty ones. A fresh MediaInfo serializes to just
 * {"totalTimeSpent":"0.00"}.
 */
package de.selririx.model.logmodel;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.selririx.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;

public class MediaInfo {
	
	/**
	 * Kept as a string with the default "0.00", so the serializer writes this key even when
	 * nothing was recorded. Only null or "" suppresses it.
	 */
	private String totalTimeSpent = "0.00";
	private List<String> failedImages;
	private List<TimeSlotInfo> timeSlots;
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
	
	
		

	public static class MediaInfoJson {

		public MediaInfoJson(){}

		public static class Serializer extends JsonSerializer {
			public Serializer() {}

			@Override
			public void serialize(Object value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
				// The raw JsonSerializer hands over an Object, so any value that is not a
				// MediaInfo throws ClassCastException here.
				this.serializeInfo((MediaInfo) value, jsonGenerator, provider);
			}// serialize

			/**
			 * Keys are written in the order totalTimeSpent, timeSlots, failedImages,
			 * totalSuccessCount. The two lists are omitted when CollectionUtils.isEmpty returns
			 * true.
			 */
			public void serializeInfo(MediaInfo payload, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
				jsonGenerator.writeStartObject();

				if(!TextUtils.isEmpty(payload.getTotalTimeSpent())){
					jsonGenerator.writeStringField("totalTimeSpent", payload.getTotalTimeSpent());
				}

				if(!CollectionUtils.isEmpty(payload.getTimeSlots())){
					jsonGenerator.writeObjectField("timeSlots", payload.getTimeSlots());
				}

				if(!CollectionUtils.isEmpty(payload.getFailedImages())){
					jsonGenerator.writeObjectField("failedImages", payload.getFailedImages());
				}

				// Zero cannot be told apart from unset, so a zero count omits the key, while
				// negative values are still written.
				if(payload.getTotalSuccessCount()!=0){
					jsonGenerator.writeNumberField("totalSuccessCount", payload.getTotalSuccessCount());
				}

				jsonGenerator.writeEndObject();

			}
		}
	}
}
