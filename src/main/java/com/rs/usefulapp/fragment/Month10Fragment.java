/*
 * Passes 10 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 10月
 */
public class Month10Fragment extends MonthFragment {

	public Month10Fragment() {
		super(10);
	}
}
