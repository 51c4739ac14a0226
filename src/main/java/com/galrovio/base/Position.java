package com.galrovio.base;

/**
 * The member's new location as modifylocation answers it. Callers only check that one came back.
 */
public class Position {
	private String province;
	private String city;
	private String area;
}
