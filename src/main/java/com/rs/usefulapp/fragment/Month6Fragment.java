/*
 * Passes 6 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 6月
 */
public class Month6Fragment extends MonthFragment {

	public Month6Fragment() {
		super(6);
	}
}
