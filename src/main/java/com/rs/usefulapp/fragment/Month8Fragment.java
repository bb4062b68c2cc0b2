/*
 * Passes 8 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 8月
 */
public class Month8Fragment extends MonthFragment {

	public Month8Fragment() {
		super(8);
	}
}
