/*
 * Holds one album: its name, a separately kept count, a selection flag and its ImageItem list.
 */
package com.rs.usefulapp.bean;

import java.util.List;

/**
 * 相册实体
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
