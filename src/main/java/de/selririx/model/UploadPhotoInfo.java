package de.selririx.model;

/**
 * One photo in the upload queue (kept as JSON in a file, so every getter has its setter): the
 * local file path, the text to post with it and a Status value.
 */
public class UploadPhotoInfo {

	public enum Status {
		WaitingUpload(0), Uploading(1), Failed(2);

		private final int value;

		private Status(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String id;
	private String path;
	private String text;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
