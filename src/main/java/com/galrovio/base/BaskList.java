/*
 * Wraps an ArrayList of Bask_award behind a getter and a setter; the list is null until set.
 */
package com.galrovio.base;

import java.util.ArrayList;

public class BaskList {
	private ArrayList<Bask_award> listshowprize;

	public ArrayList<Bask_award> getListshowprize() {
		return listshowprize;
	}

	public void setListshowprize(ArrayList<Bask_award> listshowprize) {
		this.listshowprize = listshowprize;
	}
}
