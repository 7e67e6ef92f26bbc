/*
 * Holds an email, a password and three phone strings, and converts them to and from one
 * "#"-separated string.
 */
package com.zalmefen.common;

public class RegisterInfo {
	
	private String email = "";
	private String pass = "";

	private String phone0 = "";
	
	private String phone1 = "";
	private String phone2 = "";

	/**
	 * Parts are assigned in order until the array runs out; for "mail#pw" the email and password
	 * are set and the three phones keep "". Trailing empty parts are dropped by split, which
	 * likewise leaves those fields as "".
	 */
	public static RegisterInfo fromValue(String value) {
		String ats[] = value.split("#");
		RegisterInfo ri= new RegisterInfo();
		
		try {
			ri.setEmail(ats[0]);
			ri.setPass(ats[1]);
			ri.setPhone0(ats[2]);
			ri.setPhone1(ats[3]);
			ri.setPhone2(ats[4]);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return ri;
	}
	public String getEmail() {
		return email;
	}
	public String getPass() {
		return pass;
	}
	public String getPhone0() {
		return phone0;
	}
	
	public String getPhone1() {
		return phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public void setPhone0(String phone0) {
		this.phone0 = phone0;
	}
	
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	
	/**
	 * Each field is followed by "#", so five fields give five separators, and a null field would
	 * be written as "null".
	 */
	public String toValue() {
		StringBuffer sb = new StringBuffer();
		sb.append(email).append("#");
		sb.append(pass).append("#");
		sb.append(phone0).append("#");
		sb.append(phone1).append("#");
		sb.append(phone2).append("#");
		return sb.toString();
	}
}
