package de.selririx.model.logmodel;

public class MultiMediaInfo {
	
	private MediaInfo audioWifi;
	private MediaInfo audioNotwifi;
	private MediaInfo imageWifi;
	private MediaInfo imageNotwifi;	
	
	/**
	 * Accessors use snake_case names that match the JSON keys the serializer writes. The backing
	 * fields use camelCase.
	 */
	public MediaInfo getAudio_wifi() {
		return audioWifi;
	}
	public void setAudio_wifi(MediaInfo audio_wifi) {
		this.audioWifi = audio_wifi;
	}
	public MediaInfo getAudio_notwifi() {
		return audioNotwifi;
	}
	public void setAudio_notwifi(MediaInfo audio_notwifi) {
		this.audioNotwifi = audio_notwifi;
	}
	public MediaInfo getImage_wifi() {
		return imageWifi;
	}
	public void setImage_wifi(MediaInfo image_wifi) {
		this.imageWifi = image_wifi;
	}
	public MediaInfo getImage_notwifi() {
		return imageNotwifi;
	}
	public void setImage_notwifi(MediaInfo image_notwifi) {
		this.imageNotwifi = image_notwifi;
	}

}
