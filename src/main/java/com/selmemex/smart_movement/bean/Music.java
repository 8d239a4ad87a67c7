/*
 * Holds one ring tone's fields from the media store exactly as they are set, with no checks.
 * RingAdapter reads only the title, which it shows in one row per Music.
 */
package com.selmemex.smart_movement.bean;

/**
 * A ring tone from the media store.
 */
public class Music {
	private int id;
	private String title;
	private String url;
	private String album;
	private String artist;
	private int duration;
	private long size;

	public void setId(int id) {
		this.id = id;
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
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
