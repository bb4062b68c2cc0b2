/*
 * Passes 9 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 9月
 */
public class Month9Fragment extends MonthFragment {

	public Month9Fragment() {
		super(9);
	}
}
