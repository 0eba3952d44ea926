/*
 * Holds a tag's name and option id as a serializable value.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.io.Serializable;

public class AddTagModel implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	
	private String name;
	private String optionId;
	
	
	public String getName() {
		return name;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
}
