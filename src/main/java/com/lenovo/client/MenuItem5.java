/*
 * Holds one menu entry's display strings, sort position, default flag and list of featured items.
 * compareTo orders entries by orderNum. equals and hashCode both work over the same fields:
 * cmmapId, the five display strings, defaultMenu and orderNum. That keeps equal items at equal
 * hash codes.
 */
package com.lenovo.client;

import java.util.List;

public class MenuItem5 extends BaseEntity implements Comparable<MenuItem5>{
	
	private static final long serialVersionUID = 4805339202395785294L;
	
	/**
	 * String fields start as "" rather than null, so equals and hashCode take their non-null
	 * branches unless a setter is given null.
	 */
	private String id = "";
	private String cmmapId = "";
	private String name = "";
	private String code = "";
	private String enName = "";
	private String iconPath = "";
	private String remark = "";
	private String bannerPath = "";
    /**
     * Stored as an int flag; isDefaultMenu treats only the value 1 as true, so 0, 2 or -1 all read
     * as not default.
     */
    private int defaultMenu = 0;
    /**
     * Sort key for compareTo; a lower value sorts earlier.
     */
    private int orderNum;

	/**
	 * Starts null and is left out of equals, hashCode and the ordering, so two items differing
	 * only here compare equal.
	 */
	private List<Featured5> featurdList;


	@Override
	public int compareTo(MenuItem5 another) {
		// A null argument is ordered before this item, since 1 is returned.
		if(another == null){
			return 1;
		}
		// Example: orderNum 3 against 5 gives -2, so this item sorts first.
		return orderNum - another.getOrderNum();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (this == o){
			result = true;
		} else {
			if (o != null && o instanceof MenuItem5){
				MenuItem5 o2 = (MenuItem5)o;
				// id and featurdList are not compared. Each later block runs only while result is
				// still true, so checking stops at the first mismatch.
				result = defaultMenu == o2.defaultMenu && orderNum == o2.orderNum;
				if (result){
					// A null field matches only a null field on the other side.
					if ( cmmapId != null ){
						result &= cmmapId.equals(o2.cmmapId);
					} else {
						result &= o2.cmmapId == null;
					}
				}
				if (result){
					if ( name != null ){
						result &= name.equals(o2.name);
					} else {
						result &= o2.name == null;
					}
				}
				if (result){
					if ( code != null ){
						result &= code.equals(o2.code);
					} else {
						result &= o2.code == null;
					}
				}
				if (result){
					if ( enName != null ){
						result &= enName.equals(o2.enName);
					} else {
						result &= o2.enName == null;
					}
				}
				if (result){
					if ( iconPath != null ){
						result &= iconPath.equals(o2.iconPath);
					} else {
						result &= o2.iconPath == null;
					}
				}
				if (result){
					if ( remark != null ){
						result &= remark.equals(o2.remark);
					} else {
						result &= o2.remark == null;
					}
				}
				if (result){
					if ( bannerPath != null ){
						result &= bannerPath.equals(o2.bannerPath);
					} else {
						result &= o2.bannerPath == null;
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Mixes in the same fields equals checks and skips nulls, so equal items hash alike; e.g.
		// defaultMenu 1 and orderNum 3 start hCode at 1^3 = 2.
		int hCode = defaultMenu ^ orderNum;
		if ( cmmapId != null ){
			hCode ^= cmmapId.hashCode();
		}
		if ( name != null ){
			hCode ^= name.hashCode();
		}
		if ( code != null ){
			hCode ^= code.hashCode();
		}
		if ( enName != null ){
			hCode ^= enName.hashCode();
		}
		if ( iconPath != null ){
			hCode ^= iconPath.hashCode();
		}
		if ( remark != null ){
			hCode ^= remark.hashCode();
		}
		if ( bannerPath != null ){
			hCode ^= bannerPath.hashCode();
		}
		return hCode;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBannerPath() {
		return bannerPath;
	}

	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Pads two spaces on each side, so setName("Apps") stores "  Apps  " and getName returns
		// the padded text; a null argument is stored as "  null  ".
		this.name = "  " +  name +  "  " ;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCmmapId() {
		return cmmapId;
	}

	public void setCmmapId(String cmmapId) {
		this.cmmapId = cmmapId;
	}

	public List<Featured5> getFeaturdList() {
		return featurdList;
	}

	public void setFeaturdList(List<Featured5> featurdList) {
		this.featurdList = featurdList;
	}
	
	public boolean isDefaultMenu() {
		return defaultMenu == 1 ;
	}

	public void setDefaultMenu(int defaultMenu) {
		this.defaultMenu = defaultMenu;
	}

	@Override
	public String toString() {
		return "MenuItem5{" +
				"id='" + id + '\'' +
				", cmmapId='" + cmmapId + '\'' +
				", name='" + name + '\'' +
				", code='" + code + '\'' +
				", enName='" + enName + '\'' +
				", iconPath='" + iconPath + '\'' +
				", remark='" + remark + '\'' +
				", bannerPath='" + bannerPath + '\'' +
				", defaultMenu=" + defaultMenu +
				", orderNum=" + orderNum +
				", featurdList=" + featurdList +
				'}';
	}
}
