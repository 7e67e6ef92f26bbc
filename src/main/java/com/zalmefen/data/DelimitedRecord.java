package com.zalmefen.data;

public class DelimitedRecord {

	private String part1 = "";
	private String part2 = "";
	private String part3 = "";
	private String part4 = "";
	private String part5 = "";

	public static DelimitedRecord parse(String line) {

		String[] parts = line.split("#");

		DelimitedRecord record = new DelimitedRecord();

		try {
			record.setPart1(parts[0]);
			record.setPart2(parts[1]);
			record.setPart3(parts[2]);
			record.setPart4(parts[3]);
			record.setPart5(parts[4]);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return record;
	}

	public String getPart1() {
		return part1;
	}

	public void setPart1(String part1) {
		this.part1 = part1;
	}

	public String getPart2() {
		return part2;
	}

	public void setPart2(String part2) {
		this.part2 = part2;
	}

	public String getPart3() {
		return part3;
	}

	public void setPart3(String part3) {
		this.part3 = part3;
	}

	public String getPart4() {
		return part4;
	}

	public void setPart4(String part4) {
		this.part4 = part4;
	}

	public String getPart5() {
		return part5;
	}

	public void setPart5(String part5) {
		this.part5 = part5;
	}

	public String toRecordString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(part1).append("#");
		buffer.append(part2).append("#");
		buffer.append(part3).append("#");
		buffer.append(part4).append("#");
		buffer.append(part5).append("#");

		return buffer.toString();
	}
}
