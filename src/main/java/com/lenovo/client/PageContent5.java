/*
 * Holds one serializable content item as fifteen string properties, each with a plain getter and
 * setter and null until set; nothing here checks or converts the values.
 */
package com.lenovo.client;

/**
 * One content item of a page element.
 */
public class PageContent5 extends BaseEntity {
	/**
	 * Fixed at 1, as in Featured5 and BaseEntity, so Java serialization accepts objects written by
	 * another build as long as the fields stay compatible; changing it makes earlier serialized
	 * items unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String enName;
	private String amsPageElementId;
	private String attribute;
	private String attributeType;
	private String layout;
	private String code;
	/**
	 * The accessors keep this field's lower-case first letter (gethBannerPath, not
	 * getHBannerPath), so JavaBeans introspection derives the property name hBannerPath, matching
	 * the field; renaming them to getHBannerPath would make such tools see HBannerPath instead.
	 * The same holds for vBannerPath.
	 */
	private String hBannerPath;
	private String vBannerPath;
	private String iconPath;
	private String itemType;
	private String remark;
	private String targetUrl;
	private String appTypeCode;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getEnName() { return enName; }
	public void setEnName(String enName) { this.enName = enName; }
	public String getAmsPageElementId() { return amsPageElementId; }
	public void setAmsPageElementId(String amsPageElementId) { this.amsPageElementId = amsPageElementId; }
	public String getAttribute() { return attribute; }
	public void setAttribute(String attribute) { this.attribute = attribute; }
	public String getAttributeType() { return attributeType; }
	public void setAttributeType(String attributeType) { this.attributeType = attributeType; }
	public String getLayout() { return layout; }
	public void setLayout(String layout) { this.layout = layout; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String gethBannerPath() { return hBannerPath; }
	public void sethBannerPath(String hBannerPath) { this.hBannerPath = hBannerPath; }
	public String getvBannerPath() { return vBannerPath; }
	public void setvBannerPath(String vBannerPath) { this.vBannerPath = vBannerPath; }
	public String getIconPath() { return iconPath; }
	public void setIconPath(String iconPath) { this.iconPath = iconPath; }
	public String getItemType() { return itemType; }
	public void setItemType(String itemType) { this.itemType = itemType; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getTargetUrl() { return targetUrl; }
	public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
	public String getAppTypeCode() { return appTypeCode; }
	public void setAppTypeCode(String appTypeCode) { this.appTypeCode = appTypeCode; }
}
