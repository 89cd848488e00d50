package com.lenovo.client;

/**
 * One ad of the store's featured page.
 */
public class Advertise extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String iconPath;
	private String targetUrl;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIconPath() { return iconPath; }
	public void setIconPath(String iconPath) { this.iconPath = iconPath; }
	public String getTargetUrl() { return targetUrl; }
	public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
}
