/*
 * Holds one BMI measurement for one user, with unit flags, age and sex. Records are stored as
 * text: serialize writes every field as key=value pairs ending in ##, and parse reads them back,
 * matching keys case-insensitively and leaving a field at its default when its key is absent.
 * computeBmi converts to metres and kilograms, and the three range getters look up thresholds by
 * age and sex.
 */
package com.zalmefen.counter.tools.bmi;

import java.io.Serializable;
import java.util.HashMap;

public class BmiRecord implements Serializable {
	/**
	 * These key strings are written into the serialized text; renaming one makes parse skip that
	 * field in text already stored, leaving it at its default.
	 */
	private static String KEY_GENDER = "man";
	private static String KEY_POSITION = "Pos";
	private static String KEY_NAME = "Name";
	private static String KEY_DATE = "Date";
	private static String KEY_HEIGHT = "Height";
	private static String KEY_WEIGHT = "Weight";
	private static String KEY_BMI = "BMI";
	private static String KEY_BFI = "BFI";
	private static String KEY_BWI = "BWI";

	private static String KEY_BLOOD_HIGH = "BloodH";
	private static String KEY_BLOOD_LOW = "BloodL";
	private static String KEY_AGE = "age";
	private static String KEY_HEART_RATE = "HeartRate";

	private static String KEY_IN_KG = "KG";
	private static String KEY_IN_CM = "CM";

	/**
	 * Rows are keyed by age 0 to 18 and hold normal minimum, normal maximum and overweight
	 * minimum, which the three getters read at index 0, 1 and 2.
	 */
	private static HashMap<Integer, Double[]> MALE_BMI_TABLE = null;
	private static HashMap<Integer, Double[]> FEMALE_BMI_TABLE = null;
	static {
		MALE_BMI_TABLE = new HashMap<Integer, Double[]>();
		MALE_BMI_TABLE.put(18, new Double[] { 18.5d, 24.0d, 28.0d });
		MALE_BMI_TABLE.put(17, new Double[] { 23.8d, 23.8d, 27.8d });
		MALE_BMI_TABLE.put(16, new Double[] { 23.5d, 23.5d, 27.4d });
		MALE_BMI_TABLE.put(15, new Double[] { 23.1d, 23.1d, 26.9d });
		MALE_BMI_TABLE.put(14, new Double[] { 22.6d, 22.6d, 26.4d });
		MALE_BMI_TABLE.put(13, new Double[] { 21.9d, 21.9d, 25.7d });
		MALE_BMI_TABLE.put(12, new Double[] { 21.0d, 21.0d, 24.7d });
		MALE_BMI_TABLE.put(11, new Double[] { 20.3d, 20.3d, 23.6d });
		MALE_BMI_TABLE.put(10, new Double[] { 19.6d, 19.6d, 22.5d });

		MALE_BMI_TABLE.put(9, new Double[] { 18.9d, 18.9d, 21.4d });
		MALE_BMI_TABLE.put(8, new Double[] { 18.1d, 18.1d, 20.3d });
		MALE_BMI_TABLE.put(7, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(6, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(5, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(4, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(3, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(2, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(1, new Double[] { 17.4d, 17.4d, 19.2d });
		MALE_BMI_TABLE.put(0, new Double[] { 17.4d, 17.4d, 19.2d });

		FEMALE_BMI_TABLE = new HashMap<Integer, Double[]>();
		FEMALE_BMI_TABLE.put(18, new Double[] { 18.5d, 24.0d, 28.0d });
		FEMALE_BMI_TABLE.put(17, new Double[] { 23.8d, 23.8d, 27.7d });
		FEMALE_BMI_TABLE.put(16, new Double[] { 23.7d, 23.7d, 27.4d });
		FEMALE_BMI_TABLE.put(15, new Double[] { 23.4d, 23.4d, 26.9d });
		FEMALE_BMI_TABLE.put(14, new Double[] { 23.0d, 23.0d, 26.3d });
		FEMALE_BMI_TABLE.put(13, new Double[] { 22.6d, 22.6d, 25.6d });
		FEMALE_BMI_TABLE.put(12, new Double[] { 21.9d, 21.9d, 24.5d });
		FEMALE_BMI_TABLE.put(11, new Double[] { 21.1d, 21.1d, 23.3d });
		FEMALE_BMI_TABLE.put(10, new Double[] { 20.0d, 20.0d, 22.1d });

		FEMALE_BMI_TABLE.put(9, new Double[] { 19.0d, 19.0d, 21.0d });
		FEMALE_BMI_TABLE.put(8, new Double[] { 18.1d, 18.1d, 19.9d });
		FEMALE_BMI_TABLE.put(7, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(6, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(5, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(4, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(3, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(2, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(1, new Double[] { 17.2d, 17.2d, 18.9d });
		FEMALE_BMI_TABLE.put(0, new Double[] { 17.2d, 17.2d, 18.9d });
	}

	private int position;
	private boolean male = true;
	private boolean weightInKg = true;
	private boolean heightInCm = true;
	private String name = "";
	private long date = 0;
	/**
	 * Measurements start at -1 and age at 0; parse leaves these values when a key is missing, and
	 * an age of 0 selects the youngest table row.
	 */
	private float height = -1;
	private float weight = -1;
	private float bmi = -1;
	private float bfi = -1;
	private float bwi = -1;
	private float bloodHigh = -1;
	private float bloodLow = -1;
	private int heartRate = -1;
	private int age = 0;

	public BmiRecord() {
		male = true;
	}

	/**
	 * Fields missing from str keep the constructor defaults; a non-numeric value makes the
	 * matching parse call throw NumberFormatException.
	 */
	public static BmiRecord parse(String str) {

		BmiRecord record = new BmiRecord();

		// String.split drops trailing empty strings, so the final ## written by serialize yields
		// no empty token.
		String[] tokens = str.split("##");

		for (String token : tokens) {
			// Each token must contain =; without it indexOf returns -1 and substring throws. Only
			// the first = splits, so a value may itself contain =, and unknown keys are skipped.
			String name = token.substring(0, token.indexOf("="));
			String value = token.substring(token.indexOf("=") + 1);

			if (name.equalsIgnoreCase(KEY_NAME)) {
				record.name = value;
			} else if (name.equalsIgnoreCase(KEY_DATE)) {
				record.date = Long.parseLong(value);
			} else if (name.equalsIgnoreCase(KEY_HEIGHT)) {
				record.height = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_WEIGHT)) {
				record.weight = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_BMI)) {
				record.bmi = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_BFI)) {
				record.bfi = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_BWI)) {
				record.bwi = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_BLOOD_HIGH)) {
				record.bloodHigh = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_BLOOD_LOW)) {
				record.bloodLow = Float.parseFloat(value);
			} else if (name.equalsIgnoreCase(KEY_HEART_RATE)) {
				record.heartRate = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase(KEY_IN_KG)) {
				record.weightInKg = Boolean.parseBoolean(value);
			} else if (name.equalsIgnoreCase(KEY_IN_CM)) {
				record.heightInCm = Boolean.parseBoolean(value);
			} else if (name.equalsIgnoreCase(KEY_GENDER)) {
				// The gender key is the string man; the value true means male.
				record.male = Boolean.parseBoolean(value);
			} else if (name.equalsIgnoreCase(KEY_POSITION)) {
				record.position = Integer.parseInt(value);
			} else if (name.equalsIgnoreCase(KEY_AGE)) {
				record.age = Integer.parseInt(value);
			}
		}

		return record;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Holds the user's index, as BmiRecordAddActivity sets it from user.getIndex().
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWeightInKg(boolean inKg) {
		weightInKg = inKg;
	}

	public boolean isWeightInKg() {
		return weightInKg;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setHeightInCm(boolean inCm) {
		heightInCm = inCm;
	}

	public boolean isHeightInCm() {
		return heightInCm;
	}

	public int getPosition() {
		return position;
	}

	public void setMale(boolean isMale) {
		male = isMale;
	}

	public long getDate() {
		return date;
	}

	public float getHeight() {
		return height;
	}

	public float getWeight() {
		return weight;
	}

	/**
	 * Writes every field in the key=value## form that parse expects; for example a date of 0
	 * appears as Date=0##.
	 */
	public String serialize() {
		StringBuilder sb = new StringBuilder();

		sb.append(KEY_NAME).append("=").append(this.name).append("##");
		sb.append(KEY_DATE).append("=").append(String.valueOf(date))
				.append("##");
		sb.append(KEY_HEIGHT).append("=").append(String.valueOf(height))
				.append("##");
		sb.append(KEY_WEIGHT).append("=").append(String.valueOf(weight))
				.append("##");
		sb.append(KEY_BMI).append("=").append(String.valueOf(bmi))
				.append("##");
		sb.append(KEY_BFI).append("=").append(String.valueOf(bfi))
				.append("##");
		sb.append(KEY_BWI).append("=").append(String.valueOf(bwi))
				.append("##");
		sb.append(KEY_BLOOD_HIGH).append("=").append(String.valueOf(bloodHigh))
				.append("##");
		sb.append(KEY_BLOOD_LOW).append("=").append(String.valueOf(bloodLow))
				.append("##");

		sb.append(KEY_HEART_RATE).append("=").append(String.valueOf(heartRate))
				.append("##");

		sb.append(KEY_IN_KG).append("=").append(String.valueOf(this.weightInKg))
				.append("##");
		sb.append(KEY_IN_CM).append("=").append(String.valueOf(this.heightInCm))
				.append("##");

		sb.append(KEY_POSITION).append("=").append(String.valueOf(this.position))
				.append("##");
		sb.append(KEY_AGE).append("=").append(String.valueOf(this.age))
				.append("##");

		sb.append(KEY_GENDER).append("=").append(String.valueOf(this.male))
		.append("##");
		return sb.toString();
	}

	/**
	 * Example: 170 cm and 65 kg give 1.7 m and 65 / 2.89 ≈ 22.49; with imperial flags 5.5 ft
	 * becomes 167.64 cm. A height of 0 yields Infinity, or NaN with weight 0, since double
	 * division does not throw.
	 */
	public double computeBmi() {
		// feet to centimetres, then to metres
		double heightM = (heightInCm ? height : height * 30.48d) / 100d;
		// pounds to kilograms
		double weightKg = weightInKg ? weight : weight * 0.45359237d;
		return weightKg / (heightM * heightM);
	}

	/**
	 * Ages above 18 use row 18 and ages 0 to 18 use their own row; for example a 12-year-old male
	 * gets 21.0 and a 30-year-old 18.5. Age must not be negative, as no such row exists.
	 */
	public double getNormalMin() {
		int key = 18;
		if (age <= 18) {
			key = age;
		}
		return male ? MALE_BMI_TABLE.get(key)[0]
				: FEMALE_BMI_TABLE.get(key)[0];
	}

	/**
	 * Same row choice as getNormalMin at index 1; for ages 18 and over this is 24.0 for either
	 * sex.
	 */
	public double getNormalMax() {
		int key = 18;
		if (age <= 18) {
			key = age;
		}
		return male ? MALE_BMI_TABLE.get(key)[1]
				: FEMALE_BMI_TABLE.get(key)[1];
	}

	/**
	 * Index 2 of the same row; for example a 10-year-old female gets 22.1.
	 */
	public double getOverweightMin() {
		int key = 18;
		if (age <= 18) {
			key = age;
		}
		return male ? MALE_BMI_TABLE.get(key)[2]
				: FEMALE_BMI_TABLE.get(key)[2];
	}
}
