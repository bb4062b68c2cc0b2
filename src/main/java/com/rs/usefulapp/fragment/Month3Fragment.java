/*
 * Passes 3 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 3月
 */
public class Month3Fragment extends MonthFragment {

	public Month3Fragment() {
		super(3);
	}
}
