/*
 * Pairs a file name with a content-range string; the identity of an item rests on the name alone.
 */
package com.brinevik.mbank.app.android.model;

import com.brinevik.android.model.SerializableBean;

public class FileItem extends SerializableBean {

	private String contentRange;
	private String name;

	/**
	 * Equality compares names only, so two items that differ just in contentRange count as the
	 * same in sets, maps and list lookups.
	 */
	public boolean equals(Object obj) {
		return this.name.equals(((FileItem) obj).name);
	}

	public String getContentRange() {
		return this.contentRange;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * From name alone, as equals.
	 */
	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

	public void setContentRange(String contentRange) {
		this.contentRange = contentRange;
	}

	public void setName(String name) {
		this.name = name;
	}

}
