/*
 * Holds one feed entry: a post together with a city name and a distance, filled only through
 * setters, with no parser here.
 */
package de.selririx.model;

public class FeedView {

	private String city;

	private PostInfo post;

	private double distance;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public PostInfo getPost() {
		return post;
	}

	public void setPost(PostInfo post) {
		this.post = post;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

}
