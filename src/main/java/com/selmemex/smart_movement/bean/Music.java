package com.selmemex.smart_movement.bean;

/**
 * A ring tone from the media store. Only its title and url are read, so only they are kept.
 */
public class Music {
	private String title;
	private String url;

	public void setId(int id) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAlbum(String album) {
	}

	public void setArtist(String artist) {
	}

	public void setDuration(int duration) {
	}

	public void setSize(long size) {
	}
}
