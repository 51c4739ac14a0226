/*
 * Wraps one Position behind a getter and a setter, null until set.
 */
package com.galrovio.base;

public class PositionView {
	private Position positionView;

	public Position getPositionView() {
		return positionView;
	}

	public void setPositionView(Position positionView) {
		this.positionView = positionView;
	}
}
