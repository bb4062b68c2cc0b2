/*
 * Passes 7 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 7月
 */
public class Month7Fragment extends MonthFragment {

	public Month7Fragment() {
		super(7);
	}
}
