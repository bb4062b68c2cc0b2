/*
 * Passes 12 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 12月
 */
public class Month12Fragment extends MonthFragment {

	public Month12Fragment() {
		super(12);
	}
}
