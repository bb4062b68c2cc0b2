/*
 * Serializable record for one picture: id, thumbnail and source paths, and a selection flag
 * starting false.
 */
package com.rs.usefulapp.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	/**
	 * 默认没被选中
	 */
	public boolean isSelected = false;
}
