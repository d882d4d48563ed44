/*
 * Formats doubles to fixed or optional decimal places through shared static DecimalFormat
 * patterns, one helper method per pattern.
 */
package com.calmevel.android.k3a.utils;

import java.text.DecimalFormat;

/**
 *
 * Shared decimal formats for float formatting.
 *
 */
public class FloatFormat {

	/**
	 * DecimalFormat rounds half-even by default, so f0(2.5) gives "2" and f1(0.25) gives "0.2".
	 */
	private static final DecimalFormat format0Decimals = new DecimalFormat("0");
	private static final DecimalFormat format1Decimal = new DecimalFormat("0.0");
	private static final DecimalFormat format2Decimals = new DecimalFormat("0.00");
	/**
	 * Trailing zeros are dropped: f2c(2.5) gives "2.5" and f2c(2.0) gives "2", while f2(2.0) gives
	 * "2.00".
	 */
	private static final DecimalFormat format2DecimalsOptional = new DecimalFormat("0.##");
	private static final DecimalFormat format3Decimals = new DecimalFormat("0.000");
	private static final DecimalFormat format5Decimals = new DecimalFormat("0.00000");
	private static final DecimalFormat format7Decimals = new DecimalFormat("0.0000000");
	private static final DecimalFormat format9Decimals = new DecimalFormat("0.000000000");

	public static String f0(double val) {
		return format0Decimals.format(val);
	}

	public static String f1(double val) {
		return format1Decimal.format(val);
	}

	public static String f2(double val) {
		return format2Decimals.format(val);
	}

	public static String f2c(double val) {
		return format2DecimalsOptional.format(val);
	}

	public static String f3(double val) {
		return format3Decimals.format(val);
	}

	public static String f5(double val) {
		return format5Decimals.format(val);
	}

	public static String f7(double val) {
		return format7Decimals.format(val);
	}

	public static String f9(double val) {
		return format9Decimals.format(val);
	}

}
