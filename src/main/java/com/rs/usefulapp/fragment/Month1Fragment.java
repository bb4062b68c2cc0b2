/*
 * Passes 1 to MonthFragment, whose view then shows that number followed by 月.
 */
package com.rs.usefulapp.fragment;

/**
 * 1月
 */
public class Month1Fragment extends MonthFragment {

	public Month1Fragment() {
		super(1);
	}
}
