/*
 * Picker entry that also carries the flare group's asset folder path.
 */
package com.miribex.snaplidow.flare;

import org.cyvirix.lib.resource.WBRes;

public class FlareGroupRes extends  WBRes{
	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

}
