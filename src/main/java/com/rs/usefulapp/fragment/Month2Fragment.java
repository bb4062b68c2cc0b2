/*
 * Passes 2 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 2月
 */
public class Month2Fragment extends MonthFragment {

	public Month2Fragment() {
		super(2);
	}
}
