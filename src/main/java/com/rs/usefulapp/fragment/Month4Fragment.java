/*
 * Passes 4 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 4月
 */
public class Month4Fragment extends MonthFragment {

	public Month4Fragment() {
		super(4);
	}
}
