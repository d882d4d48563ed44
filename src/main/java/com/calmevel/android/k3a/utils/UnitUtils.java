/*
 * Converts and formats lengths, distances, speeds, volumes, flow rates, application rates and
 * areas between the metric values callers pass in and the units shown to the user. init() reads
 * the US-unit preference from AppPrefs and the language and region from BaseApp into four static
 * flags, and most other methods branch on those flags, so init() must run before results follow
 * the user's settings; until then every flag is false. The numeric converters take a
 * convertForScreen flag, where true turns a stored value into the displayed unit and false turns
 * user input back, though some branches ignore it. The formatters build on those converters and
 * return either one labelled string or a Pair of number text and unit, writing numbers with a dot
 * as the decimal mark.
 */
package com.calmevel.android.k3a.utils;

import android.util.Pair;

import com.calmevel.android.k3a.base.AppPrefs;
import com.calmevel.android.k3a.base.BaseApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility methods for unit conversion and formatting.
 */
public class UnitUtils {
    /**
     * Set only by init(); false until it runs, so methods fall back to metric or default-region
     * output. Wherever it appears next to the language flags it is checked first, so US units win
     * over a Chinese, Thai or Korean setting.
     */
    private static boolean usUnits;
    /**
     * Chinese flag from BaseApp.isZH(); selects the 亩 unit in area formatting and in the rate
     * labels.
     */
    private static boolean isChinese;
    /**
     * True when BaseApp reports region "KR". The rate converters treat it like isChinese (value
     * only rounded), but the labels use 묘.
     */
    private static boolean isKorean;
    /**
     * Thai flag from BaseApp.isTH(); selects rai, converted with the factor 6.25 and its
     * reciprocal 0.16.
     */
    private static boolean isThai;

    /**
     * Convert meters to feet for display, or feet to meters otherwise
     *
     * @param altFt            value
     * @param convertForScreen only convert if set to imperial and they choose to show or store in
     *                         imperial ie if false then don't convert
     * @return converted value
     */
    public static float convertFtToM(final float altFt, final boolean convertForScreen) {
        float Alt = altFt;
        if (usUnits) {
            if (convertForScreen) {
                // Display direction divides meters by 0.3048 and BigDecimal rounds half-up to one
                // decimal: 10 m gives 32.808… and returns 32.8.
                BigDecimal bd = new BigDecimal(altFt / 0.3048);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                return bd.floatValue();
            } else {
                // Input direction (feet back to meters) is not rounded: 32.8 ft gives 9.99744 m,
                // so a display round trip does not return exactly the original value.
                Alt = (float) (altFt * 0.3048);
            }
        }
        // Without US units the value passes through unchanged in both directions.
        return Alt;
    }

    /**
     * Format a length for display with its unit
     *
     * @param altFt            value in meters
     * @param convertForScreen only convert if set to imperial and they choose to show or store in
     *                         imperial ie if false then don't convert
     * @return formatted value and unit
     */
    public static Pair<String, String> convertFtToMNew(final float altFt, final boolean convertForScreen) {
        // The unit stays "m" unless US units and display conversion are both on; with US units but
        // convertForScreen false the meter value is formatted unchanged.
        String first = "0.0";
        String second = "m";
        if (usUnits) {
            if (convertForScreen) {
                // Locale.US fixes the decimal mark to a dot and %.1f rounds to one decimal: 3 m
                // gives 9.842… and "9.8".
                first = String.format(Locale.US, "%.1f", altFt / 0.3048);
                second = "Ft";
            } else {
                first = String.format(Locale.US, "%.1f", altFt);
            }
        } else {
            first = String.format(Locale.US, "%.1f", altFt);
        }
        return new Pair<String, String>(first, second);
    }

    /**
     * Convert L/min to Gal/h for display, or Gal/h to L/min otherwise
     *
     * @param altFt            value
     * @param convertForScreen only convert if set to imperial and they choose to show or store in
     *                         imperial ie if false then don't convert
     * @return converted value
     */
    public static double convertGalHourToL(double altFt, boolean convertForScreen) {
        // The two directions are exact inverses with no rounding: display multiplies by 60 /
        // 3.785, so 1 L/min shows as about 15.85 gal/h, and input divides back by the same factor.
        double Alt = altFt;
        if (usUnits) {
            if (convertForScreen) {
                Alt = (altFt * 60) / 3.785;
            } else {
                Alt = (altFt * 3.785) / 60;
            }
        }
        return Alt;
    }

    /**
     * Convert metric to US gal
     *
     * @param currentValue     value
     * @param convertForScreen true to convert litres to gallons, false for gallons to litres
     * @return converted value
     */
    public static double convertGalToL(double currentValue, boolean convertForScreen) {
        // Display divides by 3.785 and rounds half-up to one decimal (10 L gives 2.642… and 2.6);
        // input multiplies back unrounded, so 2.6 gal becomes 9.841 L. Metric values pass through
        // untouched.
        if (usUnits) {
            if (convertForScreen) {
                BigDecimal bigDecimal = new BigDecimal(currentValue / 3.785);
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                return currentValue * 3.785;
            }
        } else {
            return currentValue;
        }
    }

    /**
     * 公顷转换成喷洒用量的单位（例如 L/亩，gal/亩，Kg/亩）
     *
     * @param convertForScreen true 转换为显示的值 false 转换回原始的值
     * @return 转换后的值
     */
    public static double convertHecTareToMu(double currentValue, boolean convertForScreen) {
        // Branch order matters: usUnits first, then Chinese or Korean, then Thai, with every other
        // case in the last branch; each branch rounds half-up to three decimals.
        if (usUnits) {
            if (convertForScreen) {
                // Display is value × 15 / 3.785, so 1 gives 3.963; input divides back by the same
                // factor.
                BigDecimal bigDecimal = new BigDecimal(currentValue * 15 / 3.785);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                BigDecimal bigDecimal = new BigDecimal((currentValue * 3.785) / 15);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }
        } else if (isChinese || isKorean) {
            // Chinese and Korean keep the value as it is, only rounded to three decimals, whatever
            // convertForScreen says.
            BigDecimal bigDecimal = new BigDecimal(currentValue);
            bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } else if (isThai) {//单位为RAI ,l/rai
            if (convertForScreen) {
                // 0.16f is a float widened to double (0.1599999964…), so 1 gives 2.3999999… before
                // rounding, and the three-decimal scale brings it back to 2.4.
                BigDecimal bigDecimal = new BigDecimal(currentValue * 15 * 0.16f);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                // Input uses 6.25, the reciprocal of 0.16, so 2.4 gives 1.0 back.
                BigDecimal bigDecimal = new BigDecimal((currentValue / 15) * 6.25f);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }
        } else {
            if (convertForScreen) {
                // Other regions multiply by 15 for display (2 gives 30.0) and divide by 15 for
                // input.
                BigDecimal bigDecimal = new BigDecimal(currentValue * 15);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                BigDecimal bigDecimal = new BigDecimal((currentValue) / 15);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }
        }
    }

    /**
     * kg/公顷转换成 kg/亩
     *
     * @param currentValue     值
     * @param convertForScreen true 转换为显示的值 false 转换回原始的值
     * @return 转换后的值
     */
    public static double convertKgToMu(double currentValue, boolean convertForScreen) {
        // Same factors and branches as convertHecTareToMu but with no usUnits branch, so with US
        // units on, a Chinese, Korean or Thai user still gets their own branch and anyone else
        // gets the ×15 branch.
        if (isChinese || isKorean) {
            BigDecimal bigDecimal = new BigDecimal(currentValue);
            bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } else if (isThai) {//单位为RAI ,l/rai
            if (convertForScreen) {
                BigDecimal bigDecimal = new BigDecimal(currentValue * 15 * 0.16f);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                BigDecimal bigDecimal = new BigDecimal((currentValue / 15) * 6.25f);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }
        } else {
            if (convertForScreen) {
                BigDecimal bigDecimal = new BigDecimal(currentValue * 15);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                BigDecimal bigDecimal = new BigDecimal((currentValue) / 15);
                bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            }
        }
    }


    /**
     * @param altFt distance in meters
     * @return formatted distance with unit
     */
    public static String convertKmToMiles(double altFt) {
        // This DecimalFormat keeps its default HALF_EVEN rounding, unlike the hint formatters
        // below that set HALF_UP.
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            // convertMToKm already rounds the miles to one decimal, so df only pads: 5000 m gives
            // 3.107… then 3.1 and "3.1Mi".
            double miles = UnitUtils.convertMToKm(altFt, true);
            // Beyond 10 000 m the real mileage is still shown, only prefixed with ">": 16 090 m
            // gives ">10.0Mi".
            if (altFt > 10 * 1000) {
                return ">" + df.format(miles) + "Mi";
            }
            return df.format(miles) + "Mi";
        } else {
            // Metric output caps at the fixed text ">10Km"; shorter distances stay in meters with
            // one decimal, so 2500 gives "2500.0m".
            if (altFt > 10 * 1000) {
                return ">10Km";
            }
            return df.format(altFt) + "m";
        }

    }

    /**
     * 显示航线运行的距离
     *
     * @param altFt 距离（米）
     * @return 带单位的距离
     */
    public static String convertKmToMilesDis(float altFt) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            // The feet value is computed on every US call but shown only below 1000 m.
            double a = UnitUtils.convertFtToM(altFt, true);
            // The 1000 threshold is tested on the meter input, not on the feet: 500 m shows as
            // "1640.4Ft", while 1000 m or more switches straight to miles.
            if (altFt < 1000) {
                return df.format(a) + "Ft";
            }
            // altFt / 1000 is float division before the double divide by 1.609; 1609 m gives
            // "1.0Mi".
            return (df.format((altFt / 1000) / 1.609) + "Mi");
        } else {
            if (altFt < 1000) {
                return df.format(altFt) + "m";
            }
            // Cast to double before dividing; 2500 m gives "2.5Km".
            return df.format((double) altFt / 1000) + "Km";
        }
    }


    /**
     * 显示航线运行的距离
     *
     * @param altFt 距离（米）
     * @return 距离和单位
     */
    public static Pair<String, String> convertKmToMilesDisNew(float altFt) {
        String first;
        String second;
        // Same thresholds and factors as convertKmToMilesDis, but the number and unit come back
        // apart and %.1f with Locale.US does the rounding.
        if (usUnits) {
            double a = UnitUtils.convertFtToM(altFt, true);
            if (altFt < 1000) {
                first = String.format(Locale.US, "%.1f", a);
                second = "Ft";
            } else {
                first = String.format(Locale.US, "%.1f", (altFt / 1000) / 1.609);
                second = "Mi";
            }
        } else {
            if (altFt < 1000) {
                first = String.format(Locale.US, "%.1f", altFt);
                second = "m";
            } else {
                first = String.format(Locale.US, "%.1f", (double) altFt / 1000);
                second = "Km";
            }
        }
        return new Pair<String, String>(first, second);
    }

    /**
     * 两个参数转换成带单位的范围提示
     *
     * @param flowRate   第一个值
     * @param sprayWidth 第二个值
     * @return 提示文本
     */
    public static String convertLToGalHint(double flowRate, double sprayWidth) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Each bound is converted and already rounded to one decimal by convertGalToL, so the
            // HALF_UP format only fixes the digits: 10 and 20 L give "2.6-5.3gal".
            flowRate = convertGalToL(flowRate, true);
            sprayWidth = convertGalToL(sprayWidth, true);
            return decimalFormat.format(flowRate) + "-" + decimalFormat.format(sprayWidth) + "gal";
        } else {
            // Metric output concatenates the raw doubles, so Double.toString decides the text: 10
            // and 20 give "10.0-20.0L".
            return flowRate + "-" + sprayWidth + "L";
        }
    }

    /**
     * 流量（升）转换成带单位的文本
     */
    public static String convertLToGalWithUnit(final String flowRate) {
        // A blank input answers "0L" even when US units are on.
        if (StringUtil.isTrimBlank(flowRate)) {
            return "0L";
        }
        // Parsed before the unit check, so non-numeric text throws NumberFormatException in both
        // unit systems.
        float rate = Float.parseFloat(flowRate);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (usUnits) {
            return decimalFormat.format(convertGalToL(rate, true)) + "gal";
        } else {
            // Metric returns the caller's text with "L" appended and no reformatting, so "2.50"
            // stays "2.50L".
            return flowRate + "L";
        }
    }

    /**
     * 流量（升）转换成带单位、保留一位小数的文本
     */
    public static String convertLToGalOneDecimal(final String flowRate) {
        if (StringUtil.isTrimBlank(flowRate)) {
            return "0L";
        }
        float rate = Float.parseFloat(flowRate);
        if (usUnits) {
            // Gallons come back already rounded to one decimal, so %.1f only formats them.
            double gallons = convertGalToL(rate, true);
            return String.format(Locale.US, "%.1f", gallons) + "gal";
        } else {
            // Unlike convertLToGalWithUnit, metric text is parsed again and rounded to one
            // decimal: "2.50" gives "2.5L".
            return String.format(Locale.US, "%.1f", Float.parseFloat(flowRate)) + "L";
        }
    }

    /**
     * @param altFt volume in litres
     * @return formatted volume and unit
     */
    public static Pair<String, String> convertLToGalNew(double altFt) {
        String first;
        String second;
        if (usUnits) {
            // convertGalToL rounds to one decimal before %.1f formats it; the unit text here is
            // "Gal", while the string formatters and getUnitL use "gal".
            double a = UnitUtils.convertGalToL(altFt, true);
            first = String.format(Locale.US, "%.1f", a);
            second = "Gal";
        } else {
            first = String.format(Locale.US, "%.1f", altFt);
            second = "L";
        }
        return new Pair<String, String>(first, second);
    }

    /**
     * m/s 转换成 MPH 用于显示，反之 MPH 转换成 m/s
     *
     * @param currentValue     值
     * @param convertForScreen true 转换为显示的值 false 转换回原始的值
     * @return 转换后的值
     */
    public static double convertMPHToSec(double currentValue, boolean convertForScreen) {
        if (usUnits) {
            if (convertForScreen) {
                // Display is m/s × 3600 / 1609, rounded half-up to one decimal, so 10 m/s gives
                // 22.37… and 22.4; input reverses the factor without rounding.
                BigDecimal bigDecimal = new BigDecimal(currentValue * 3600 / 1609);
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                return bigDecimal.doubleValue();
            } else {
                return (currentValue * 1609) / 3600;
            }
        } else {
            return currentValue;
        }
    }


    /**
     * @param altFt meters
     * @return formatted length with unit
     */
    public static String convertMToFootWithUnit(float altFt) {
        // The decimal mark is always a dot, as in the other formatters.
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            // convertFtToM rounds to one decimal first, so df only pads: 1 m gives 3.3 and
            // "3.3Ft".
            altFt = UnitUtils.convertFtToM(altFt, true);
            return df.format(altFt) + "Ft";
        } else {
            return df.format(altFt) + "m";
        }

    }

    /**
     * Same conversion as convertMToFootWithUnit without the unit; the double is narrowed to float
     * for convertFtToM, so precision beyond float is lost before formatting.
     */
    public static String convertMToFootNoUnit(double altFt) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            altFt = UnitUtils.convertFtToM((float) altFt, true);
            return df.format(altFt);
        } else {
            return df.format(altFt);
        }

    }

    /**
     * Range hint in parentheses. With US units each bound is rounded to one decimal of feet by
     * convertFtToM and then to whole feet with HALF_UP, so 2 and 10 m give 6.6 and 32.8, then
     * "(7-33Ft)"; metric prints the ints as given, "(2-10m)".
     */
    public static String convertMToFootHint(int minValue, int maxValue) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            double a = UnitUtils.convertFtToM((float) minValue, true);
            double b = UnitUtils.convertFtToM((float) maxValue, true);
            return "(" + decimalFormat.format(a) + "-" + decimalFormat.format(b) + "Ft)";
        } else {
            return "(" + minValue + "-" + maxValue + "m)";
        }
    }

    /**
     * Like convertMToFootHint but without parentheses and with one decimal; metric text comes from
     * Float.toString, so 2 and 10 give "2.0-10.0m".
     */
    public static String convertMToFootHint3(float minValue, float maxValue) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            double a = UnitUtils.convertFtToM(minValue, true);
            double b = UnitUtils.convertFtToM(maxValue, true);
            return decimalFormat.format(a) + "-" + decimalFormat.format(b) + "Ft";
        } else {
            return minValue + "-" + maxValue + "m";
        }
    }

    /**
     * Builds the same text as convertMToFootHint3 for the same inputs.
     */
    public static String convertMToFootHint4(float minValue, float maxValue) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            double a = UnitUtils.convertFtToM(minValue, true);
            double b = UnitUtils.convertFtToM(maxValue, true);
            return decimalFormat.format(a) + "-" + decimalFormat.format(b) + "Ft";
        } else {
            return minValue + "-" + maxValue + "m";
        }
    }


    /**
     * @param altFt meters
     * @return formatted length and unit
     */
    public static Pair<String, String> convertMToFootNew(float altFt) {
        String first;
        String second;
        // Number and unit come back apart; feet arrive already rounded to one decimal, and %.1f
        // with Locale.US formats them.
        if (usUnits) {
            altFt = UnitUtils.convertFtToM(altFt, true);
            first = String.format(Locale.US, "%.1f", altFt);
            second = "Ft";
        } else {
            first = String.format(Locale.US, "%.1f", altFt);
            second = "m";
        }
        return new Pair<String, String>(first, second);
    }

    public static Pair<String, String> convertMToFootSimple(float altFt) {
        // Same split as convertMToFootNew, formatted with DecimalFormat and the dot symbols
        // instead of String.format.
        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            altFt = UnitUtils.convertFtToM(altFt, true);
            return Pair.create(df.format(altFt), "Ft");
        } else {
            return Pair.create(df.format(altFt), "m");
        }
    }


    /**
     * With US units and convertForScreen, meters become miles (divide by 1000, then by 1.609),
     * rounded half-up to one decimal; 5000 gives 3.1. The other direction only multiplies by 1.609
     * without rounding, and without US units the value returns as is.
     */
    public static double convertMToKm(double altFt, boolean convertForScreen) {
        double Alt = altFt;
        if (usUnits) {
            if (convertForScreen) {
                BigDecimal bd = new BigDecimal((altFt / 1000) / 1.609);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                return bd.doubleValue();
            } else {
                Alt = (altFt * 1.609);
            }
        }
        return Alt;
    }

    /**
     * Metric speeds are rounded here directly with HALF_UP, so 2.25 m/s gives "2.3m/s"; MPH values
     * arrive already rounded to one decimal.
     */
    public static String convertMToMPHWithUnit(double currentValue) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (usUnits) {
            double a = UnitUtils.convertMPHToSec(currentValue, true);
            return decimalFormat.format(a) + "MPH";
        } else {
            return decimalFormat.format(currentValue) + "m/s";
        }
    }

    /**
     * Pair form of convertMToMPHWithUnit with the same HALF_UP rounding.
     */
    public static Pair<String, String> convertMToMPH2Simple(double currentValue) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        if (usUnits) {
            double a = UnitUtils.convertMPHToSec(currentValue, true);
            return Pair.create(decimalFormat.format(a), "MPH");
        } else {
            return Pair.create(decimalFormat.format(currentValue), "m/s");
        }
    }

    /**
     * Parenthesised range; metric bounds print through Float.toString, so 1 and 5 give
     * "(1.0-5.0m/s)".
     */
    public static String convertMToMPHHint(float minValue, float maxValue) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            double a = UnitUtils.convertMPHToSec(minValue, true);
            double b = UnitUtils.convertMPHToSec(maxValue, true);
            return "(" + decimalFormat.format(a) + "-" + decimalFormat.format(b) + "MPH)";
        } else {
            return "(" + minValue + "-" + maxValue + "m/s)";
        }
    }

    /**
     * @param altFt speed in m/s
     * @return formatted speed and unit
     */
    public static Pair<String, String> convertMToMPHNew(double altFt) {
        // %.1f with Locale.US does the formatting here; US values arrive already rounded by
        // convertMPHToSec.
        String first;
        String second;
        if (usUnits) {
            double a = UnitUtils.convertMPHToSec(altFt, true);
            first = String.format(Locale.US, "%.1f", a);
            second = "MPH";
        } else {
            first = String.format(Locale.US, "%.1f", altFt);
            second = "m/s";
        }
        return new Pair<String, String>(first, second);
    }


    /**
     * With US units, display multiplies by 1/10000 (20 000 gives 2.0) and input divides by it.
     * Without US units both directions multiply by 3/2000, the same 0.0015 factor getAreaFormat
     * uses for 亩, so 2000 gives 3.0 whichever way convertForScreen points.
     */
    public static double convertMu(double currentValue, boolean convertForScreen) {
        if (usUnits) {
            if (convertForScreen) {
                return currentValue * (1 / 10000.0);
            } else {
                return currentValue / (1 / 10000.0);
            }
        } else {
            return currentValue * (3.0 / 2000.0);
        }
    }

    public static String convertMuToAcreHint(double minValue, double maxValue) {
        if (usUnits) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // US bounds go through the US branch of convertHecTareToMu (× 15 / 3.785) and are
            // formatted HALF_UP to one decimal: 1 and 2 give "4.0~7.9g/ha".
            minValue = UnitUtils.convertHecTareToMu(minValue, true);
            maxValue = UnitUtils.convertHecTareToMu(maxValue, true);
            return decimalFormat.format(minValue) + "~" + decimalFormat.format(maxValue) + "g/ha";
        } else if (isChinese) {//l/亩
            // Chinese and Korean print the raw doubles, for example "1.0~2.0l/亩".
            return minValue + "~" + maxValue + "l/亩";
        } else if (isThai) {//l/rai
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // The Thai text comes from Double.toString of the three-decimal results of
            // convertHecTareToMu: 1 and 2 give "2.4~4.8l/RAI".
            return UnitUtils.convertHecTareToMu(minValue, true) + "~"
                    + UnitUtils.convertHecTareToMu(maxValue, true) + "l/RAI";
        } else if (isKorean) {//l/묘
            return minValue + "~" + maxValue + "l/묘";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // Other regions use the ×15 branch, again printed by Double.toString: 1 and 2 give
            // "15.0~30.0l/ha".
            return UnitUtils.convertHecTareToMu(minValue, true) + "~"
                    + UnitUtils.convertHecTareToMu(maxValue, true) + "l/ha";
        }
    }

    public static String convertMuToAcreWithUnit(double currentValue) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Computed on every call but shown only for US units and Thai; the Chinese, Korean and
        // default branches show the input itself, rounded half-up to one decimal, so 2.0 gives
        // "2.0l/ha".
        double convertedValue = UnitUtils.convertHecTareToMu(currentValue, true);
        if (usUnits) {
            return decimalFormat.format(convertedValue) + "g/ha";
        } else if (isChinese) {//l/亩
            return decimalFormat.format(currentValue) + "l/亩";
        } else if (isThai) {//l/rai
            // Thai: 1 becomes 2.4 through convertHecTareToMu and shows as "2.4l/RAI".
            return decimalFormat.format(convertedValue) + "l/RAI";
        } else if (isKorean) {//l/묘
            return decimalFormat.format(currentValue) + "l/묘";
        } else {
            return decimalFormat.format(currentValue) + "l/ha";
        }
    }

    /**
     * There is no usUnits branch here, but convertHecTareToMu checks usUnits first, so with US
     * units on, the Thai and default results use the × 15 / 3.785 factor.
     */
    public static String convertMuToKgHint(double minValue, double maxValue) {
        if (isChinese) {
            return minValue + "~" + maxValue + "kg/亩";
        } else if (isThai) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            // The text comes from Double.toString of the three-decimal results: 1 and 2 give
            // "2.4~4.8kg/RAI".
            return UnitUtils.convertHecTareToMu(minValue, true) + "~" + UnitUtils.convertHecTareToMu(maxValue, true) + "kg/RAI";
        } else if (isKorean) {
            return minValue + "~" + maxValue + "kg/묘";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return UnitUtils.convertHecTareToMu(minValue, true) + "~" + UnitUtils.convertHecTareToMu(maxValue, true) + "kg/ha";
        }
    }

    /**
     * 代码中不采用系统默认的.decimal分割作为显示,因为有的是,有的是.,因此采用.作为分割标识
     */
    private static DecimalFormatSymbols useDotDecimalSeparator() {
        // Each call returns a new instance for the default locale with only the decimal separator
        // replaced, so callers never share mutable symbols and every other symbol still follows
        // the locale.
        final DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        return sym;
    }

    /**
     * 面积（平方米）格式化为带单位的文本
     */
    public static String getAreaFormat(float area) {
        // area is in square meters. Each branch converts, truncates to two decimals with
        // keep2Decimal, and shows the converted unit only when the result is above 0.01; otherwise
        // the square meters are printed. 150 m² gives 0.015 ha, truncated to 0.01, which is not
        // above 0.01, so "Area:150.00㎡" is returned.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            double convertedArea = keep2Decimal(area * 0.0001f);
            if (convertedArea > 0.01) {
                return "Area:" + decimalFormat.format(convertedArea) + "ha";
            } else {
                return "Area:" + decimalFormat.format(area) + "㎡";
            }
        } else if (isChinese) {
            // 亩 uses 0.0015 per square meter: 1000 m² gives "面积：1.50亩".
            double convertedArea = keep2Decimal(area * 0.0015f);
            if (convertedArea > 0.01) {
                return "面积：" + decimalFormat.format(convertedArea) + "亩";
            } else {
                return "面积：" + decimalFormat.format(area) + "㎡";
            }
        } else if (isThai) {
            // Rai is hectares × 6.25: 1600 m² gives "Area:1.00RAI".
            double convertedArea = keep2Decimal(area * 0.0001f * 6.25f);
            if (convertedArea > 0.01) {
                return "Area:" + decimalFormat.format(convertedArea) + "RAI";
            } else {
                return "Area:" + decimalFormat.format(area) + "㎡";
            }
        } else {
            // Korean users land here too, and this branch's hectare text is the only one without a
            // prefix.
            double convertedArea = keep2Decimal(area * 0.0001f);
            if (convertedArea > 0.01) {
                return decimalFormat.format(convertedArea) + "ha";
            } else {
                return "Area:" + decimalFormat.format(area) + "㎡";
            }
        }

    }

    /**
     * Same factors, truncation and 0.01 cutover as getAreaFormat, without any label; Korean again
     * falls into the hectare branch.
     */
    public static String getAreaFormatNoLabel(float area) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            double convertedArea = keep2Decimal(area * 0.0001f);
            if (convertedArea > 0.01) {
                return decimalFormat.format(convertedArea) + "ha";
            } else {
                return decimalFormat.format(area) + "㎡";
            }
        } else if (isChinese) {
            double convertedArea = keep2Decimal(area * 0.0015f);
            if (convertedArea > 0.01) {
                return decimalFormat.format(convertedArea) + "亩";
            } else {
                return decimalFormat.format(area) + "㎡";
            }
        } else if (isThai) {
            double convertedArea = keep2Decimal(area * 0.0001f * 6.25f);
            if (convertedArea > 0.01) {
                return decimalFormat.format(convertedArea) + "RAI";
            } else {
                return decimalFormat.format(area) + "㎡";
            }
        } else {
            double convertedArea = keep2Decimal(area * 0.0001f);
            if (convertedArea > 0.01) {
                return decimalFormat.format(convertedArea) + "ha";
            } else {
                return decimalFormat.format(area) + "㎡";
            }
        }

    }


    /**
     * Never falls back to square meters, and Korean gets its own 묘 branch using the 亩 factor.
     * Truncating to two decimals and then rounding to one with %.1f means 150 m² gives 0.01 ha and
     * "0.0".
     */
    public static Pair<String, String> getAreaFormatNew(float area) {
        String first;
        // This default unit serves both the US branch and the last branch.
        String second = "ha";
        if (usUnits) {
            float convertArea = keep2Decimal(area * 0.0001f);
            first = String.format(Locale.US, "%.1f", convertArea);
        } else if (isChinese) {
            float convertArea = keep2Decimal(area * 0.0015f);
            first = String.format(Locale.US, "%.1f", convertArea);
            second = "亩";
        } else if (isThai) {
            float convertArea = keep2Decimal(area * 0.0001f * 6.25f);
            first = String.format(Locale.US, "%.1f", convertArea);
            second = "RAI";
        } else if (isKorean) {
            float convertArea = keep2Decimal(area * 0.0015f);
            first = String.format(Locale.US, "%.1f", convertArea);
            second = "묘";
        } else {
            float convertArea = keep2Decimal(area * 0.0001f);
            first = String.format(Locale.US, "%.1f", convertArea);
        }

        return new Pair<>(first, second);
    }


    /**
     * Lower-case "gal", matching the string formatters rather than the "Gal" of convertLToGalNew.
     */
    public static String getUnitL() {
        if (usUnits) {
            return "gal";
        } else {
            return "L";
        }
    }

    /**
     * Matches the "Ft" and "m" suffixes of the length formatters.
     */
    public static String getUnitM() {
        if (usUnits) {
            return "Ft";
        } else {
            return "m";
        }
    }

    /**
     * No US case, so with US units on, a user with none of the language flags still reads "kg/ha".
     */
    public static String getUnitMuKg() {
        if (isChinese) {
            return "kg/亩";
        } else if (isThai) {
            return "kg/RAI";
        } else if (isKorean) {
            return "kg/묘";
        } else {
            return "kg/ha";
        }
    }

    /**
     * Same check order as convertMuToAcreWithUnit: US first, then Chinese, Thai, Korean, then the
     * default.
     */
    public static String getUnitMuPer() {
        if (usUnits) {
            return "g/ha";
        } else if (isChinese) {
            return "l/亩";
        } else if (isThai) {
            return "l/RAI";
        } else if (isKorean) {
            return "l/묘";
        } else {
            return "l/ha";
        }
    }


    /**
     * Reads the settings once into the static flags; later changes to the US-unit preference or
     * language take effect only after init() runs again.
     */
    public static void init() {
        usUnits = AppPrefs.getInstance().getUsUnits();
        isChinese = BaseApp.getInstance().isZH();
        isThai = BaseApp.getInstance().isTH();
        // Korea is detected by region code, while Chinese and Thai come from language checks.
        isKorean = BaseApp.getInstance().getRegion().equals("KR");
    }


    /**
     * The float's shortest decimal form is used, and ROUND_DOWN cuts toward zero: 1.239 gives
     * 1.23 and -1.239 gives -1.23. floatValue may not hold the result exactly.
     */
    public static float keep2Decimal(float value) {
        // Going through Float.toString avoids the float's binary expansion: new BigDecimal(0.29f)
        // would be 0.28999999165… and truncate to 0.28, while the string "0.29" keeps 0.29.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
        return bigDecimal.floatValue();
    }

    /**
     * String overload: blank input returns "0m" even with US units; otherwise it parses, throwing
     * NumberFormatException on non-numeric text, and formats like the float overload.
     */
    public static String convertMToFootWithUnit(String altFt) {
        if (StringUtil.isTrimBlank(altFt)) {
            return "0m";
        }
        float rate = Float.parseFloat(altFt);

        DecimalFormat df = new DecimalFormat("0.0");
        df.setDecimalFormatSymbols(UnitUtils.useDotDecimalSeparator());
        if (usUnits) {
            rate = UnitUtils.convertFtToM(rate, true);
            return df.format(rate) + "Ft";
        } else {
            return df.format(rate) + "m";
        }

    }


}
