/*
 * Mutable record of a doller entry with six fields: type, number and state are ints, and cost,
 * time and recommend are strings. Each field has its own getter and setter. toString prints all
 * six fields.
 */
package com.galrovio.base;

public class Doller {
	private int doller_type;
	private String doller_cost;
	private String doller_time;
	private String doller_recommend;
	private int doller_number;
	private int doller_state;
	/**
	 * The only constructor, so every instance starts with all six fields set. Argument order
	 * matters because several arguments share a type: new Doller(1, "10", "30", "r", 2, 0) sets
	 * cost to "10" and time to "30", and a call that swaps those two strings still compiles.
	 */
	public Doller(int doller_type, String doller_cost, String doller_time, String doller_recommend, int doller_number, int doller_state){
		this.doller_type = doller_type;
		this.doller_cost = doller_cost;
		this.doller_time = doller_time;
		this.doller_recommend = doller_recommend;
		this.doller_number = doller_number;
		this.doller_state = doller_state;
	}
	public int getDoller_type() {
		return doller_type;
	}
	public void setDoller_type(int doller_type) {
		this.doller_type = doller_type;
	}
	public String getDoller_cost() {
		return doller_cost;
	}
	public void setDoller_cost(String doller_cost) {
		this.doller_cost = doller_cost;
	}
	public String getDoller_time() {
		return doller_time;
	}
	public void setDoller_time(String doller_time) {
		this.doller_time = doller_time;
	}
	public String getDoller_recommend() {
		return doller_recommend;
	}
	public void setDoller_recommend(String doller_recommend) {
		this.doller_recommend = doller_recommend;
	}
	public int getDoller_number() {
		return doller_number;
	}
	public void setDoller_number(int doller_number) {
		this.doller_number = doller_number;
	}
	public int getDoller_state() {
		return doller_state;
	}
	/**
	 * Prints the fields in constructor order, so a logged line can be read back against the
	 * constructor arguments.
	 */
	@Override
	public String toString() {
		return "Doller [doller_type=" + doller_type + ", doller_cost="
				+ doller_cost + ", doller_time=" + doller_time
				+ ", doller_recommend=" + doller_recommend + ", doller_number="
				+ doller_number + ", doller_state=" + doller_state + "]";
	}
	public void setDoller_state(int doller_state) {
		this.doller_state = doller_state;
	}

    
}
