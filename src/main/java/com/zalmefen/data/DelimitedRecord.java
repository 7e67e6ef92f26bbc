/*
 * Holds five text fields and converts them to and from a single line with '#' after each field.
 * parse fills the fields in order and keeps the empty default for any field the line lacks.
 */
package com.zalmefen.data;

public class DelimitedRecord {

	private String email = "";
	private String password = "";
	private String deviceId = "";
	private String subscriberId = "";
	private String phone = "";

	public static DelimitedRecord parse(String line) {

		// String.split drops trailing empty strings, so the '#' that toRecordString puts after the
		// last field adds no sixth part.
		String[] parts = line.split("#");

		DelimitedRecord record = new DelimitedRecord();

		// A short line such as a#b sets email and password, then indexing parts[2] throws; the
		// catch leaves the remaining fields empty and the partial record is returned.
		try {
			record.setEmail(parts[0]);
			record.setPassword(parts[1]);
			record.setDeviceId(parts[2]);
			record.setSubscriberId(parts[3]);
			record.setPhone(parts[4]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return record;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Every field, the last included, is followed by '#', so five empty fields give ##### and
	 * parse reads that back as five empty fields.
	 */
	public String toRecordString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(email).append("#");
		buffer.append(password).append("#");
		buffer.append(deviceId).append("#");
		buffer.append(subscriberId).append("#");
		buffer.append(phone).append("#");

		return buffer.toString();
	}
}
