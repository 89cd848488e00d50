/*
 * Holds one serializable menu element: its name, element type, layout and code as plain strings,
 * plus the list of PageContent5 items shown in it.
 */
package com.lenovo.client;

import java.util.List;

/**
 * One element of a store menu with its content items.
 */
public class Featured5 extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String elementType;
	private String layout;
	private String code;
	/**
	 * The setter stores the list reference it is given, so later changes to that list show through
	 * getContents; the field is null until set.
	 */
	private List<PageContent5> contents;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getElementType() { return elementType; }
	public void setElementType(String elementType) { this.elementType = elementType; }
	public String getLayout() { return layout; }
	public void setLayout(String layout) { this.layout = layout; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public List<PageContent5> getContents() { return contents; }
	public void setContents(List<PageContent5> contents) { this.contents = contents; }
}
