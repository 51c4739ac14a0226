package com.galrovio.base;

/**
 * An account saved on the device (table person of MyDBOpenHelper).
 */
public class Person {
	private String personid;
	private String name;
	private String password;

	public Person(String personid, String name, String password) {
		this.personid = personid;
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
