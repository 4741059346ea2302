/*
 * One channel as the app loads it: id, display name, description, latest status id, category names
 * and stream URL, with plain getters and setters.
 */
package tv.forja.android.rest;

import java.io.Serializable;

public class ChaineBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * MainActivity.shareVideo appends it to SHARE_URL.
	 */
	private String channelId;
	private String displayName;
	private String description;
	private String latestStatusId;
	/** Comma-separated category names, such as "GENERAL,SPORT". */
	private String categories;
	private String streamUrl;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLatestStatusId() {
		return latestStatusId;
	}

	public void setLatestStatusId(String latestStatusId) {
		this.latestStatusId = latestStatusId;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	@Override
	public String toString() {
		// For example, id 2 named Uno gives "CB [2 Uno]".
		return "CB [" + channelId + " " + displayName + "]";
	}
}
