/*
 * Passes 11 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 11月
 */
public class Month11Fragment extends MonthFragment {

	public Month11Fragment() {
		super(11);
	}
}
