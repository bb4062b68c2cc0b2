/*
 * Empty base that gives subclasses the Serializable type and pins its own serialVersionUID to 1.
 */
package com.rs.usefulapp.bean;

import java.io.Serializable;

/**
 * 实体类的基类, 可序列化以便放入 Intent.
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
