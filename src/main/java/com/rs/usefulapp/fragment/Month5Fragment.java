/*
 * Passes 5 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 5月
 */
public class Month5Fragment extends MonthFragment {

	public Month5Fragment() {
		super(5);
	}
}
