/*
 * Helper object that turns raw receiver buffers into position data and formats values for display.
 * The binary parsers share one path: byteArraytoHex makes uppercase hex text, indexOf finds a
 * frame by its leading marker, a fixed-length slice is cut, and makeChecksum checks the text
 * between the two leading marker bytes and the two trailing checksum bytes before fields are read.
 * Little-endian fields go through getReverHexString before they are converted to numbers. Text GGA
 * sentences are checked with checkSum, and trans converts their coordinates. Results are written
 * into the caller's KitGpsPosData and APiData objects; parseRtksn also sets
 * Global.isExtralDeviceOn. Other helpers spell numbers in English, look up a country, use the
 * clipboard and map flight-controller messages to a warning level and string resource.
 */
package com.raltatix.services.android.lib.util

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils

import com.raltatix.android.client.R
import com.raltatix.android.client.utils.FileUtils
import com.raltatix.android.client.utils.HttpUtils
import com.raltatix.services.android.lib.box.BoxMessage
import com.raltatix.services.android.lib.box.msg.msg_box_data
import com.raltatix.services.android.lib.box.msg.msg_box_nav
import com.raltatix.services.android.lib.box.msg.msg_box_polish
import com.raltatix.services.android.lib.box.msg.msg_box_velned
import com.raltatix.services.android.lib.drone.property.SmartStatus

import java.io.IOException
import java.math.BigInteger
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.communication.model.RtkLogInfo
import org.britevel.services.android.impl.utils.DataApi
import org.britevel.services.android.impl.utils.Utils

import timber.log.Timber

object CommonUtils {

    /**
     * Two-letter ISO country codes. Only getAllSupportCountry reads this list, and its order is
     * the order of the names that method returns.
     */
    private var countryCodes = arrayOf(
        "US", "JP", "KR",
        "PT", "TR", "TH",
        "VN", "ES", "GB",
        "IT", "GR", "UA",
        "CN", "TW", "RU",
        "IR", "KH"
    )

    /**
     * Reverses the characters one at a time, for example "1234" gives "4321". parse uses it so it
     * can cut digit groups of three from the least significant end.
     */
    private fun reverseString(source: String): String {
        val input = source.toCharArray()
        val output = StringBuffer()
        var i = input.size - 1
        while (i >= 0) {
            output.append(input[i])
            i--
        }
        return output.toString()
    }

    /**
     * Returns the SIM's ISO country code in upper case, for example "us" gives "US". An empty code
     * is returned unchanged so that getCountry can fall back to the locale.
     */
    @SuppressLint("MissingPermission")
    @Suppress("SuspiciousIndentation")
    private fun getSimCountryCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                as TelephonyManager
        val simCountryCode = telephonyManager.simCountryIso
        // The Locale.US case rules keep the upper-casing independent of the device language.
        return if (!TextUtils.isEmpty(simCountryCode)) {
            simCountryCode.uppercase(Locale.US)
        } else simCountryCode
    }

    /**
     * Spells a three-digit group, reading n[0] as hundreds. Examples: "305" gives "three hundred
     * and five", "300" gives "three hundred" and "045" skips the hundreds to give "forty five". A
     * null n throws at the !! operator.
     */
    private fun hundredsToWords(n: String?): String {
        return if (n!!.startsWith("0")) {
            twoDigitsToWords(n.substring(1))
        }
        else {
            var temp: String = n.substring(1)
            val builder: StringBuilder = java.lang.StringBuilder()
            // When the last two digits are zero, "and" and the tens part are left out.
            if (temp == "00") {
                builder.append(digitToWord(n.substring(0, 1))).append(" hundred")
            }
            else {
                builder.append(digitToWord(n.substring(0, 1))).append(" hundred and ").append(
                    twoDigitsToWords(
                        n.substring(1)
                    )
                )
            }
            builder.toString()
        }
    }

    /**
     * Maps a group index from parse to its scale word: 0 gives "", 1 "thousand", 2 "million" and 3
     * "billion". Any index above 3 throws.
     */
    private fun scaleToWord(scaleNum: String): String {
        val scale = arrayOf("", "thousand", "million", "billion")
        return scale[scaleNum.toInt()]
    }

    /**
     * Forces n to exactly two characters before choosing a branch. Longer input keeps only its
     * first two chars, so "257" is read as "25", and a single char gets a leading '0', so "7"
     * becomes "07".
     */
    private fun twoDigitsToWords(n: String): String {
        var n = n
        if (n.length > 2) {
            n = n.substring(0, 2)
        } else if (n.length < 2) {
            n = "0$n"
        }
        // The branches are checked in order: a leading '0' gives a single digit ("07" gives
        // "seven"), a leading '1' gives a teen ("13"), a trailing '0' gives a bare tens word ("40"
        // gives "forty"), and anything else gives both parts ("73" gives "seventy three").
        return if (n.startsWith("0")) {
            digitToWord(n)
        } else if (n.startsWith("1")) {
            teenToWord(n)
        } else if (n.endsWith("0")) {
            tensToWord(n)
        } else {
            tensToWord(n) + " " + digitToWord(n)
        }
    }

    /**
     * Only the last character is read, so "07" and "7" both give "seven".
     */
    private fun digitToWord(n: String): String {
        val digits = arrayOf(
            "zero", "one", "two", "three",
            "four", "five", "six", "seven",
            "eight", "nine"
        )
        return digits[n.substring(n.length - 1).toInt()]
    }

    /**
     * The two-digit value minus 10 picks the entry, so "13" gives index 3, "thirteen". The input
     * must be in the range "10".."19".
     */
    private fun teenToWord(n: String): String {
        val teens = arrayOf(
            "ten", "eleven",
            "tweleve", "thirteen", "fourteen",
            "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen"
        )
        return teens[n.toInt() - 10]
    }

    /**
     * The first digit minus one picks the entry, so "7x" gives index 6, "seventy". A first digit
     * of '0' is never routed here by twoDigitsToWords.
     */
    private fun tensToWord(n: String): String {
        val tens = arrayOf(
            "ten", "twenty", "thirty",
            "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"
        )
        return tens[n.substring(0, 1).toInt() - 1]
    }

    /**
     * Writes the first bufferSize bytes as two uppercase hex chars each, so the result is always
     * 2*bufferSize long. A bufferSize larger than bytes.size throws.
     */
    fun byteArraytoHex(bytes: ByteArray, bufferSize: Int): String {
        val sb = StringBuilder()
        for (i in 0 until bufferSize) {
            // Formatter prints a negative Byte as its unsigned value, so -1 becomes "FF" and not a
            // sign-extended value.
            val hex = String.format("%02X", bytes[i])
            sb.append(hex)
        }
        return sb.toString()
    }

    /**
     * Like byteArraytoHex, but leading zero nibbles are stripped and one '0' is put back if needed
     * so the result keeps whole bytes.
     */
    fun byteArraytoHexD(bytes: ByteArray, bufferSize: Int): String {
        val sb = StringBuilder()
        for (i in 0 until bufferSize) {
            val hex = String.format("%02X", bytes[i])
            sb.append(hex)
        }
        // Example: bytes 00 0A 1B give "000A1B", stripping gives "A1B" (odd length), and padding
        // gives "0A1B". An all-zero buffer gives "".
        var str = sb.toString().replaceFirst("^0*".toRegex(), "")
        if (str.length % 2 != 0) {
            str = "0$str"
        }
        return str
    }

    /**
     * Decodes the buffer up to the first 0x00 byte, as a C-style string, with Kotlin's default
     * UTF-8.
     */
    fun byteToStr(buffer: ByteArray): String {
        var index =0
        for (i in buffer.indices) {
            if (buffer[i] == 0x00.toByte()) {
                index = i
                break
            }
        }
        // index stays 0 both when no zero byte exists and when the zero is the first byte. In both
        // cases the whole buffer is decoded.
        if (index == 0)
            return String(buffer)
        return String(buffer,0,index)
    }

    /**
     * Converts decimal degrees to degrees-and-minutes text (dddmm.mmmmmm). Example: 31.5 gives
     * a=31 and b=30.0, so 3130.0 formats as "3130.000000" for latitude. Longitude 121.25 gives
     * "12115.000000". The integer patterns pad with zeros to 4 or 5 digits.
     */
    fun changeToDFM(value: Double,isLon: Boolean): String? {
        val a = value.toInt()
        val b = (value - a) * 60
        // US symbols make the DecimalFormat below write '.' as the decimal separator without
        // changing the process-wide default locale.
        val symbols = DecimalFormatSymbols(Locale.US)
        val decimalFormat: DecimalFormat = if (isLon) {
            DecimalFormat("00000.000000", symbols)
        }
        else {  DecimalFormat("0000.000000", symbols)
        }

        // For negative input, both a and b are negative, so -31.5 gives -3130.0 and the text keeps
        // a single leading '-'.
        val cal = a * 100 + b
        return decimalFormat.format(cal)
    }

    /**
     * XORs every char after the first (the leading '$') up to the first '*', then compares with
     * "*" plus the two-digit uppercase hex of the result, so 0x0A is expected as "*0A".
     * Whitespace in check_value is removed first, and a string without '*' throws.
     */
    fun checkSum(ggadata: String, check_value: String): Boolean {
        val sData = ggadata.toCharArray()
        var xor = sData[1].code
        var i = 2
        while (sData[i] != '*') {
            xor = xor xor sData[i].code
            i++
        }
        val yor = String.format("*%02X", xor)
        val check = replaceBlank(check_value)
        return check == yor
    }

    /**
     * Uses binary units (1 KB = 1024 B), chosen by the largest unit the size reaches.
     * String.format uses the default locale here, so the decimal separator can be a comma.
     */
    @SuppressLint("DefaultLocale")
    fun convertFileSize(size: Long): String? {
        val kb: Long = 1024
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            size >= gb -> {
                String.format("%.2f GB", size.toFloat() / gb)
            }
            size >= mb -> {
                val f = size.toFloat() / mb
                // Above 100 units the decimals are dropped: 153600 B gives f=150 and "150
                // MB"-style text ("150 KB"), while 1536 B gives "1.50 KB". GB always keeps two
                // decimals.
                String.format(if (f > 100) "%.0f MB" else "%.2f MB", f)
            }
            size >= kb -> {
                val f = size.toFloat() / kb
                String.format(if (f > 100) "%.0f KB" else "%.2f KB", f)
            }
            else -> {
                String.format("%d B", size)
            }
        }
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip labelled "Label", which replaces
     * the current primary clip. A null context throws at the !! operator.
     */
    fun copyToBorad(context: Context?, text: String) {
        // Gets a handle to the clipboard service.
        val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        // Creates a new text clip to put on the clipboard
        val clip = ClipData.newPlainText("Label", text)

        // Set the clipboard's primary clip.
        clipboard!!.setPrimaryClip(clip)
    }

    /**
     * Reverse-geocodes a point given in decimal degrees and returns the country name of the first
     * match, or "" when the point is out of range, the lookup fails or nothing is found.
     */
    fun getAddress(latitude: Double, longitude: Double, context: Context): String {
          // Latitude may be -90..90 inclusive, but longitude must be below 180, so exactly 180
          // returns "".
          if (latitude < -90 ||  latitude > 90 || longitude < -180 || longitude >=180)
            return ""
        var addList: List<Address>? = null
        val geocoder = Geocoder(context)
        try {
            // Geocoder.getFromLocation does blocking I/O, so callers should avoid the main thread.
            // An IOException is printed and leaves addList null.
            addList = geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (addList != null && !addList.isEmpty()) {
            return addList[0].countryName
        }
        return ""
    }
    /**
     * Writes one log line per ISO country through FileUtils.writeLog, in the form code#name (for
     * example "FR#France"). The name is in the device's default language.
     */
    fun getAllLocale() {
        val locales =  Locale.getISOCountries()
        for (countryCode in locales) {
            val obj = Locale("", countryCode)
            FileUtils.writeLog(obj.country + "#" + obj.displayName);
        }
    }
    /**
     * Returns display names for countryCodes, in the same order, in the default locale's language
     * (for example "United States" for "US").
     */
    fun getAllSupportCountry(): ArrayList<String> {
        val countryArray = ArrayList<String>()
        for (countryCode in countryCodes) {
            countryArray.add(Locale("", countryCode).displayName)
        }
        return countryArray
    }
    /**
     * Takes coordinates as integers in units of 1e-7 degrees, so 315000000 means 31.5. It tries
     * the geocoder country name first, then the SIM country code, then the country from the
     * configuration locale. The result can therefore be a full name or a two-letter code.
     */
    fun getCountry(latitude: Int, longitude: Int, context: Context): String {
        var country =
            getAddress(latitude.toDouble() / 1e7, longitude.toDouble() / 1e7, context)
        if (TextUtils.isEmpty(country)) {
            country = getSimCountryCode(context)
            if (TextUtils.isEmpty(country)) {
                country = getLocal(context)
            }
        }
        return country

    }

    /**
     * Reads the current configuration locale: the single locale field before API 24, and the first
     * entry of the locale list from API 24 on. It returns only the region part, which can be "".
     */
    fun getLocal(context: Context): String {
             val locale = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                 context.resources.configuration.locale
             }  else {
                 context.resources.configuration.locales.get(0)
             };
             return locale.country
        }
    /**
     * Reverses the byte order of an 8-hex-digit value so the most significant byte comes first,
     * for example "78563412" gives "12345678". Only the first 8 chars are used, and shorter
     * non-empty input throws.
     */
    fun getReverHexString(str: String): String {
        val before = str.toCharArray()
        val after = CharArray(8)
        val bs = StringBuffer()
        for (reverTime in before.indices) {
            after[0] = before[6]
            after[1] = before[7]
            after[2] = before[4]
            after[3] = before[5]
            after[4] = before[2]
            after[5] = before[3]
            after[6] = before[0]
            after[7] = before[1]
        }
        // after always holds exactly 8 chars, so the result is 8 long whatever the input length.
        for (i in 0..7) {
            bs.append(after[i])
        }
        return bs.toString()
    }


    /**
     * Returns true when str has any character above ' ' once leading and trailing control or space
     * chars are cut, the same test as trim().isNotEmpty(). A null str returns false.
     */
    fun isNotTrimBlank(str: String?): Boolean {
        var ft = false
        if (str != null) {
            var st = 0
            var i = 0
            var index = str.length - 1
            var patternFlag = false
            // The first phase moves i past leading blanks. Once a non-blank is found, the second
            // phase moves index back past trailing blanks.
            while (i <= index) {
                val match = str[if (patternFlag) index else i] <= ' '
                if (!patternFlag) {
                    if (match) {
                        i++
                    } else {
                        patternFlag = true
                    }
                } else {
                    if (match) {
                        index--
                    } else {
                        break
                    }
                }
            }
            st = i
            // Example: " 1A " gives i=1 and index=2, so "1A" is non-empty and the result is true.
            // "  " leaves i=2 and index=1, so the slice is "" and the result is false.
            ft = str.subSequence(st, index + 1).toString().length > 0
        }
        return ft
    }

    // 用于判断获取的经纬度是否有效，zh 为真且经纬度都为零时视为无效。
    fun isValidPosition(zh: Boolean, lat: Int, lon: Int): Boolean {
        // Inputs are in units of 1e-7 degrees, so lat 900000001 becomes 90.0000001 and fails the
        // check. Both bounds are inclusive.
        val lat_f = lat.toDouble() / 1e7
        val lon_f = lon.toDouble() / 1e7
        if (zh && lat == 0 && lon == 0) return false
        return !(lon_f < -180 || lon_f > 180)
                && !(lat_f < -90 || lat_f > 90)
    }

    /**
     * Same XOR as checkSum, returned without the '*': "$AB*" gives 0x41 xor 0x42, which is "03".
     */
    fun makeCheckXor(ggadata: String): String {
        val sData = ggadata.toCharArray()
        var xor = sData[1].code
        var i = 2
        while (sData[i] != '*') {
            xor = xor xor sData[i].code
            i++
        }
        return String.format("%02X", xor)
    }

    /**
     * Computes two running 8-bit sums over hex byte pairs and compares them, ignoring case, with
     * the two given checksum bytes. Example: "0102" gives cka 1 then 3 and ckb 1 then 4, so the
     * sums are "03" and "04". Null or empty data returns false.
     */
    fun makeChecksum(data: String?, str_ck_a: String, str_ck_b: String): Boolean {
        var cka = 0
        var ckb = 0
        var strCKA2 = ""
        var strCKB2 = ""
        var i = 0

        if (data == null || data ==""){
            return false;
        }

        val data_length = data.length

        // Each step reads two hex chars as one byte. cka is the sum of the bytes and ckb is the
        // sum of the running cka values, and both are reduced modulo 256 only at the end.
        while (i < data_length) {
            cka += data.substring(i, 2 + i).toInt(16)
            ckb += cka
            i += 2
        }
        // toString(16) gives lower-case text without padding, which the next lines pad to two
        // chars, for example 3 gives "03".
        strCKA2 = (cka % 256).toString(16)
        strCKB2 = (ckb % 256).toString(16)

        if (strCKA2.length < 2) strCKA2 = "0$strCKA2"

        if (strCKB2.length < 2) strCKB2 = "0$strCKB2"


        return strCKA2.equals(str_ck_a,true) && strCKB2.equals(str_ck_b,true)
    }

    /**
     * Spells a decimal string in English words. The '-' is dropped, and only the first two
     * fraction digits are read. Example: "1234.5" gives "one thousand two hundred and thirty four
     * Point five ", with a trailing space. scaleToWord stops at billion, so more than 12 integer
     * digits throw.
     */
    fun parse(x: String): String? {
        var x = x
        var y = ""
        if (x.contains("-")) {
            x = x.replace("-", "")
        }
        val pointIndex = x.indexOf(".")
        if (pointIndex > -1) {
            y = x.substring(pointIndex + 1)
            x = x.substring(0, pointIndex)
        }
        // After reversing, the string is padded at its end to a multiple of three. These padded
        // zeros become the leading zeros of the highest group once it is reversed back.
        x = reverseString(x)
        val sub = arrayOfNulls<String>(5)
        when (x.length % 3) {
            1 -> x = x + "00"
            2 -> x = x + "0"
        }
        var i = 0
        var j = 0
        var words = ""
        // Group j covers reversed chars 3j..3j+2. For "1234" the groups are "234" (j=0) and "001"
        // (j=1), which is spelled "one" and prefixed as "one thousand" in front of the words so
        // far.
        while (j < x.length / 3) {
            i = j * 3
            sub[j] = reverseString(x.substring(i, i + 3))
            if (sub[j] != "000") {
                if (j != 0) words =
                    hundredsToWords(sub[j]) + " " + scaleToWord(j.toString()) + " " + words else words =
                    hundredsToWords(sub[j])
            } else {
                words += hundredsToWords(sub[j])
            }
            j++
        }
        var fraction = ""
        if (pointIndex > -1) {
            // twoDigitsToWords pads a single digit, so ".5" is spelled "five", and ".25" gives
            // "twenty five".
            fraction = "Point " + twoDigitsToWords(y) + " "
        }
        return words.trim { it <= ' ' } + " " + fraction
    }

    /**
     * Scans a binary buffer for two frame types by hex marker and updates posData in place. Frames
     * that are too short or fail makeChecksum are ignored, so posData keeps its earlier values.
     */
    fun parseGps(bufferSize: Int, buffer: ByteArray, posData: KitGpsPosData) {
        var satnum: Int
        val hex = byteArraytoHex(buffer, bufferSize)
        if (hex.contains("B5620106")) {
            val index = hex.indexOf("B5620106")
            val indexStart = index
            // This frame is 120 hex chars (60 bytes). The slice is taken only when more hex
            // follows the frame end in the buffer.
            val indexEnd = index + 120
            if (indexEnd < hex.length) {
                val hexCut = hex.substring(indexStart, indexEnd)
                val CKA = hexCut.substring(hexCut.length - 4, hexCut.length - 2)
                val CKB = hexCut.substring(hexCut.length - 2)
                // Skipping the first 4 and last 4 hex chars leaves the bytes between the two
                // marker bytes and the two checksum bytes, which is the range makeChecksum sums.
                val data_str = hexCut.substring(4, hexCut.length - 4)
                if (makeChecksum(data_str, CKA, CKB)) {
                    // Hex chars length-14..length-12 are byte 53 of the frame, read as an unsigned
                    // count, for example "0C" gives 12.
                    val satnum_str = hexCut.substring(hexCut.length - 14, hexCut.length - 12)
                    if (isNotTrimBlank(satnum_str)) {
                        satnum = satnum_str.toInt(16)
                        posData.satNum = satnum
                    }
                }
            }
        }
        if (hex.contains("B5620102")) {
            // type is set to 0 as soon as the marker is present, even when the frame is later cut
            // short or fails its checksum.
            posData.type = 0
            val index = hex.indexOf("B5620102")
            val indexStart = index
            // This frame is 72 hex chars (36 bytes). Longitude is bytes 10..13, latitude bytes
            // 14..17 and accuracy bytes 26..29, each stored low byte first.
            val indexEnd = index + 72
            if (indexEnd < hex.length) {
                val hexCut = hex.substring(indexStart, indexEnd)
                val CKA = hexCut.substring(hexCut.length - 4, hexCut.length - 2)
                val CKB = hexCut.substring(hexCut.length - 2)
                val data_str = hexCut.substring(4, hexCut.length - 4)
                if (makeChecksum(data_str, CKA, CKB)) {
                    try {
                        val lon_str = hexCut.substring(20, 28)
                        val lon_str2 = getReverHexString(lon_str)
                        val lat_str = hexCut.substring(28, 36)
                        val lat_str2 = getReverHexString(lat_str)
                        val acc_str = hexCut.substring(52, 60)
                        val acc_str2 = getReverHexString(acc_str)
                        if (isNotTrimBlank(lon_str2)) {
                            // BigInteger(...).toInt() keeps 32 bits as a signed value, so
                            // "FFFFFFFF" becomes -1 and then -1e-7 degrees, which lets negative
                            // coordinates come through.
                            posData.lon = BigInteger(lon_str2, 16).toInt().toDouble() / 1e7
                        }
                        if (isNotTrimBlank(lat_str2)) {
                            posData.lat = BigInteger(lat_str2, 16).toInt().toDouble() / 1e7
                        }
                        if (isNotTrimBlank(acc_str2)) {
                            // Accuracy is read as unsigned and divided by 1000, so "000003E8"
                            // (1000) becomes 1.0.
                            posData.sethAcc(acc_str2.toLong(16) / 1000.0f)
                        }
                    } catch (nfe: NumberFormatException) {
                        Timber.e(nfe)
                    }
                }
            }
        }
    }

    /**
     * Copies fields from a decoded box message into posData, chosen by message id. The cast in
     * each branch relies on the id matching the concrete class. Coordinates are scaled by 1e-7 and
     * horizontal accuracy by 1/1000.
     */
    fun parseBoxGps(rtkMsg: BoxMessage, posData: KitGpsPosData) {
        when (rtkMsg.msgid) {
            msg_box_nav.BOX_MSG_ID -> {
                val nav = rtkMsg as msg_box_nav
                posData.satNum = nav.numSV.toInt()
            }
            msg_box_polish.BOX_MSG_ID -> {
                val polish = rtkMsg as msg_box_polish
                val lon = polish.lon.toDouble()
                val lat = polish.lat.toDouble()
                val hAcc = polish.hacc
                // lat is a Double, so dividing by the Float constant still does Double arithmetic.
                posData.lat = (lat / 10000000.0f).toDouble()
                posData.lon = (lon / 10000000.0f).toDouble()
                posData.sethAcc(hAcc / 1000f)
                posData.type = 0
            }
            msg_box_velned.BOX_MSG_ID -> {
                val velned = rtkMsg as msg_box_velned
            }
            msg_box_data.BOX_MSG_ID -> {
                val data2 = rtkMsg as msg_box_data
                val lon = data2.lon.toDouble()
                val lat = data2.lat.toDouble()
                val numSvs = data2.numSV
                val hAcc = data2.hAcc
                posData.lat = (lat / 10000000.0f).toDouble()
                posData.lon = (lon / 10000000.0f).toDouble()
                posData.sethAcc(hAcc / 1000f)
                posData.satNum = numSvs.toInt()
                posData.type = 0
            }
        }
    }

    /**
     * Checks three fixed frame layouts by their leading bytes. It needs more than 10 bytes, and
     * each layout also checks its own minimum length. Matching frames set rcScore or rcSn on
     * aPiData, and setting rcSn is always followed by reportGetRcSn.
     */
    fun parseRc(bufferSize: Int, buffer: ByteArray, aPiData: APiData) {
        if (bufferSize > 10) {
            if (buffer[0] == 0xFE.toByte() && buffer[1] == 0x09.toByte() && buffer[2] == 0xFF.toByte() && buffer[3] == 0x33.toByte()) {
                // Bytes are signed, so 0x5C (92) gives (92-12)*6/5 = 96, while 0xC8 (-56) gives
                // -408/5 = -81. toByte() wraps the result into -128..127.
                aPiData.rcScore = ((buffer[10] - 12) * 6 / 5).toByte().toInt()
            }
            if (bufferSize >= 30) {
                if (buffer[0] == 0x66.toByte() && buffer[1] == 0x65.toByte() && buffer[15] == 0xB4.toByte() && buffer[16] == 0x0C.toByte()) {
                    // Hex chars 34..58 are bytes 17..28, kept as a 24-char hex serial.
                    val rcSn = byteArraytoHex(buffer, bufferSize).substring(34, 58)
                    aPiData.rcSn = rcSn
                    aPiData.mavLinkConnection.reportGetRcSn()
                    Timber.d("sn=%s", rcSn)
                }
            }
            if (bufferSize >= 22 && buffer[0] == 0x55.toByte() && buffer[1] == 0x66.toByte() && buffer[2] == 0x02.toByte() && buffer[3] == 0x0C.toByte()) {
                // Hex chars 16..36 are bytes 8..17. Utils.hexString2Bytes turns them back into
                // bytes, which are read as text for the serial.
                val rcSnHex = byteArraytoHex(buffer, bufferSize).substring(16, 36)
                val bytes = Utils.hexString2Bytes(rcSnHex)
                val rcSn = String(bytes)
                aPiData.rcSn = rcSn
                aPiData.mavLinkConnection.reportGetRcSn()
                Timber.d("sn=%s", rcSn)
            }
        }
    }

    /**
     * Tries a $GNGGA sentence in the text first and returns true only when it yields a valid
     * position, which is stored in posData and stored whole in aPiData.gga. Otherwise, when the
     * four given bytes match the marker, it reads the satellite count from a binary frame. Every
     * path other than a valid GGA position returns false.
     */
    fun parseRtk(bufferSize: Int,
            buffer: ByteArray,
            data_0: Byte,
            data_1: Byte,
            data_2: Byte,
            data_3: Byte,
            posData: KitGpsPosData,
            aPiData:APiData,
            isZh:Boolean
    ): Boolean {
        // The whole buffer is decoded, not just bufferSize bytes.
        val text = String(buffer)

        if (text.contains("\$GNGGA")) {
            val indexStart = text.indexOf("\$GNGGA")
            // The first '*' after the sentence start ends the sentence. When the first '*' comes
            // earlier or none exists, the last '*' is used. When that one is not after the start
            // either, index2 becomes 0, which fails the next test.
            val index1 = text.indexOf("*")
            var index2 = text.lastIndexOf("*")
            if (index1 > indexStart) {
                index2 = index1
            } else if (index2 <= indexStart) {
                index2 = 0
            }
            // The two checksum hex digits after '*' must be present, so gga_cut runs from '$'
            // through "*hh".
            if (index2 > indexStart && text.length >= index2 + 3) {
                val gga_cut = text.substring(indexStart, index2 + 3)
                val gga_data = gga_cut.split(",").toTypedArray()
                if (gga_data.size > 0) {
                    // check_value is "*hh", which checkSum compares with its own "*%02X" result.
                    val check_value = text.substring(index2, index2 + 3)
                    val b = checkSum(gga_cut, check_value)
                    if (b) {
                        // Comma fields used: 1 UTC, 2 latitude, 4 longitude, 6 fix quality, 8
                        // HDOP, 9 altitude, 11 geoid separation, 13 differential data.
                        val diffUsedForPositionFix = gga_data[13]
                        val lat = gga_data[2]
                        val lon = gga_data[4]
                        val fix = gga_data[6]
                        val hdop = gga_data[8]
                        val altitude = gga_data[9]
                        val geoidSeparation = gga_data[11]
                        val utc = gga_data[1]
                        if (isNotTrimBlank(utc)) {
                            posData.utc_time = utc
                        }
                        if (isNotTrimBlank(altitude) && isNotTrimBlank(geoidSeparation)) {
                            // Altitude and geoid separation are added and printed with one decimal
                            // in US format, so "12.3" plus "4.5" gives "16.8".
                            posData.alt = String.format(Locale.US, "%.1f", altitude.toFloat() + geoidSeparation.toFloat())
                        }
                        if (isNotTrimBlank(diffUsedForPositionFix)) {
                            posData.diff = diffUsedForPositionFix
                        }
                        if (isNotTrimBlank(hdop)) {
                            posData.sethAcc(hdop.toFloat())
                        }
                        // Fix value "4" sets type 2. Any other value, or a blank field, sets type
                        // 1.
                        if (isNotTrimBlank(fix)) {
                            posData.fixtype = fix.toInt()
                            if (fix == "4") {
                                posData.type = 2
                            } else {
                                posData.type = 1
                            }
                        } else {
                            posData.type = 1
                        }
                        if (isNotTrimBlank(lat) && isNotTrimBlank(lon)) {
                            // trans turns ddmm.mmmm into decimal degrees, for example 3130.5 gives
                            // 31.508333.
                            val cLat = trans(lat.toDouble())
                            val cLon = trans(lon.toDouble())
                            // This return also skips the binary branch below. When either
                            // coordinate field is blank, control falls through to it.
                            return if (isValidPositionRtk(isZh,cLat, cLon)) {
                                posData.lat = cLat
                                posData.lon = cLon
                                aPiData.gga = gga_cut
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            }
        }
        // These four bytes come from the caller, so this branch runs only when the caller has
        // already seen the marker bytes.
        if (data_0 == 0xB5.toByte() && data_1 == 0x62.toByte() && data_2 == 0x01.toByte() && data_3 == 0x07.toByte()) {
            val hex = byteArraytoHex(buffer, bufferSize)
            if (hex.contains("B5620107")) {
                val index = hex.indexOf("B5620107")
                val indexStart = index
                // This frame is 200 hex chars (100 bytes). The satellite count is at hex 58..60,
                // which is byte 29.
                val indexEnd = index + 200
                if (indexEnd < hex.length) {
                    val hexCut = hex.substring(indexStart, indexEnd)
                    val CKA = hexCut.substring(hexCut.length - 4, hexCut.length - 2)
                    val CKB = hexCut.substring(hexCut.length - 2)
                    val data_str = hexCut.substring(4, hexCut.length - 4)
                    if (makeChecksum(data_str, CKA, CKB)) {
                        try {
                            val satnum_str = hexCut.substring(58, 60)
                            if (isNotTrimBlank(satnum_str)) {
                                posData.satNum = satnum_str.toInt(16)
                            }
                        } catch (nfe: NumberFormatException) {
                            Timber.e(nfe)
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Looks for the marker and reads a 17-byte frame (34 hex chars). When the checksum matches, it
     * stores bytes 10..14 as a 10-char hex serial. There is no length check before the substring,
     * so a marker too close to the buffer end throws.
     */
    fun parseRtksn(buffer: ByteArray, posData: KitGpsPosData, aPiData: APiData) {
        val hex = byteArraytoHex(buffer, buffer.size)
        if (hex.contains("B5622703")) {
            val index = hex.indexOf("B5622703")
            val indexStart = index
            val indexEnd = index + 34
            val hexCut = hex.substring(indexStart, indexEnd)
            val data_str = hexCut.substring(4, hexCut.length - 4)
            val CKA = hexCut.substring(hexCut.length - 4, hexCut.length - 2)
            val CKB = hexCut.substring(hexCut.length - 2)
            if (makeChecksum(data_str, CKA, CKB)) {
                val rtksn = hexCut.substring(20, 30)
                posData.sn = rtksn

                // These two assignments happen only after a good checksum.
                Global.isExtralDeviceOn = true
                aPiData.rtktype = 39
            }
        }
    }

    // 解析弹窗信息
    fun parseText(message: String): Pair<Int, Int> {
        // Maps a flight-controller text message to a (level, string resource id) pair. Exact
        // matches set both values. Any message starting with "Satu" that has no exact match gives
        // (5, warn121). Any other message gives (0, 0). Several messages share one resource id.
        var defaultLevel = 0
        Timber.d("message=%s", message)
        var level = 2
        var result = 0
        if (message.startsWith("Satu")) {
            defaultLevel = 5
            result = R.string.warn121
        }
        // An exact match overwrites the "Satu" defaults, and the else branch keeps result as set
        // above.
        when (message) {
            "Flowmeter: calibrate fail" -> { result = R.string.warn116; level = 4 }
            "In Airline" -> { result = R.string.warn127; level = 4 }
            "Radar:Not valid" -> { result = R.string.warn29; level = 6 }
            "Arm: Mode not armable" -> { result = R.string.warn10; level = 4 }
            "Arm: IMU not healthy" -> { result = R.string.warn113; level = 6 }
            "Takeoff: Mode not allow" -> { result = R.string.warn9; level = 4 }
            "Arm: Compass Calibrating" -> { result = R.string.warn111; level = 4 }
            "ABPoint:A point saved" -> { result = R.string.warn1; level = 2 }
            "operator location must be set" -> { result = R.string.warn161; level = 4 }
            "Spray:pump closed" -> { result = R.string.warn83; level = 4 }
            "PreArm: INS not calibrated" -> { result = R.string.warn72; level = 6 }
            "PreArm: Accels not healthy" -> { result = R.string.warn21; level = 6 }
            "Arm: Compass beyond distance" -> { result = R.string.warn82; level = 6 }
            "missing location message" -> { result = R.string.warn164; level = 4 }
            "missing basic_id message" -> { result = R.string.warn165; level = 4 }
            "ABPoint: Decrease Finished" -> { result = R.string.warn97; level = 4 }
            "PreArm: Compass not calibrated" -> { result = R.string.warn82; level = 6 }
            "UA_TYPE required in BasicID" -> { result = R.string.warn160; level = 4 }
            "Auto: Return Projection Point" -> { result = R.string.warn135; level = 4 }
            "ABPoint: Return Projection Point" -> { result = R.string.warn134; level = 4 }
            "Arm: Spread Calibrating" -> { result = R.string.warn108; level = 4 }
            "Spray:pump opened" -> { result = R.string.warn84; level = 4 }
            "PreArm: Gyros not healthy" -> { result = R.string.warn22; level = 6 }
            "Arm: rtk inactivated" -> { result = R.string.warn151; level = 4 }
            "Arm: Platform not allow" -> { result = R.string.warn57; level = 4 }
            "Faisafe:RTK Error" -> { result = R.string.warn40; level = 6 }
            "missing self_id message" -> { result = R.string.warn166; level = 4 }
            "Faisafe: Motors not level" -> { result = R.string.warn74; level = 6 }
            "Arm: Check mag field" -> { result = R.string.warn71; level = 6 }
            "Arm: Need to register" -> { result = R.string.warn58; level = 4 }
            "Avoid: Do Avoidance" -> { result = R.string.warn86; level = 2 }
            "Arm: FC Error" -> { result = R.string.warn109; level = 6 }
            "Arm: back radar inactivated" -> { result = R.string.warn152; level = 4 }
            "ABPoint:B angle saved" -> { result = R.string.warn144; level = 4 }
            "Arm: fwd radar not support" -> { result = R.string.warn153; level = 4 }
            "PreArm: Check mag field" -> { result = R.string.warn20; level = 6 }
            "Arm: fwd terrain not support" -> { result = R.string.warn156; level = 4 }
            "ABPoint: Decrease Correct" -> { result = R.string.warn96; level = 4 }
            "Arm: back terrain not support" -> { result = R.string.warn154; level = 4 }
            "Faisafe: xy velocity" -> { result = R.string.warn73; level = 6 }
            "Bad operator location" -> { result = R.string.warn170; level = 4 }
            "Bad location" -> { result = R.string.warn169; level = 4 }
            "Radio Faisafe:Continue mission" -> { result = R.string.warn60; level = 6 }
            "ABPoint:A angle saved" -> { result = R.string.warn141; level = 4 }
            "Auto: Return Relay Point" -> { result = R.string.warn124; level = 4 }
            "PreArm: Baro not healthy" -> { result = R.string.warn18; level = 6 }
            "FcState:Over vibration" -> { result = R.string.warn34; level = 6 }
            "Faisafe\uff1aaltitude" -> { result = R.string.warn158; level = 6 }
            "LOITERPRO:Speed Too Fast" -> { result = R.string.warn137; level = 4 }
            "Liquid:Warning on" -> { result = R.string.warn42; level = 4 }
            "Arm: Compass1 change" -> { result = R.string.warn82; level = 6 }
            "Radar:Terrain following enable" -> { result = R.string.warn7; level = 4 }
            "Arm: mid terrain inactivated" -> { result = R.string.warn155; level = 4 }
            "PreArm: RC not calibrated" -> { result = R.string.warn114; level = 6 }
            "Arm: Thr below FS" -> { result = R.string.warn12; level = 4 }
            "Arm: RC Calibrating" -> { result = R.string.warn79; level = 4 }
            "AVOID:rc enable" -> { result = R.string.warn129; level = 4 }
            "ABPoint:Speed Too Fast" -> { result = R.string.warn89; level = 4 }
            "Arm: compasses inconsistent" -> { result = R.string.warn104; level = 6 }
            "ABPoint:B pos not set" -> { result = R.string.warn145; level = 4 }
            "Out Airline" -> { result = R.string.warn126; level = 4 }
            "Faisafe:RTK Recover" -> { result = R.string.warn39; level = 4 }
            "home alt error" -> { result = R.string.warn133; level = 4 }
            "PreArm: Compass offsets too high" -> { result = R.string.warn115; level = 6 }
            "Radar:Terrain following disable" -> { result = R.string.warn6; level = 4 }
            "Arm: Baro not healthy" -> { result = R.string.warn69; level = 6 }
            "PreArm: Compass not healthy" -> { result = R.string.warn19; level = 6 }
            "LOITER:Return Break Point" -> { result = R.string.warn148; level = 4 }
            "Auto: Return Break Point" -> { result = R.string.warn99; level = 4 }
            "Arm: Too heavy" -> { result = R.string.warn159; level = 6 }
            "Liquid:Failsafe on" -> { result = R.string.warn41; level = 4 }
            "ABPoint:A pos not set" -> { result = R.string.warn142; level = 4 }
            "missing system message" -> { result = R.string.warn168; level = 4 }
            "Arm: Compass not calibrated" -> { result = R.string.warn82; level = 6 }
            "Arm: IMU Calibrating" -> { result = R.string.warn110; level = 4 }
            "Auto: have obstacle wp" -> { result = R.string.warn136; level = 4 }
            "RID msg not available" -> { result = R.string.warn162; level = 4 }
            "FlightMode: Alt_Hold" -> { result = R.string.warn88; level = 4 }
            "Arm: FC Initializing" -> { result = R.string.warn105; level = 6 }
            "Faisafe: Fence" -> { result = R.string.warn118; level = 4 }
            "LOITERPRO:right sidesway" -> { result = R.string.warn139; level = 4 }
            "Faisafe: Protect" -> { result = R.string.warn120; level = 6 }
            "Pump:Auto mode Enable" -> { result = R.string.warn5; level = 2 }
            "Arm: Flowmeter Calibrating" -> { result = R.string.warn108; level = 4 }
            "ABPoint:diff side angle" -> { result = R.string.warn147; level = 4 }
            "Arm: Compass not healthy" -> { result = R.string.warn70; level = 6 }
            "ABPoint:Check AB Distance" -> { result = R.string.warn90; level = 2 }
            "Avoid: Maual Avoidance" -> { result = R.string.warn92; level = 4 }
            "Terrain: Alt Too High" -> { result = R.string.warn81; level = 6 }
            "GCS msg not available" -> { result = R.string.warn163; level = 4 }
            "AVOID:auto enable" -> { result = R.string.warn131; level = 4 }
            "check_gps" -> { result = R.string.warn68; level = 4 }
            "Faisafe: vibration" -> { result = R.string.warn61; level = 6 }
            "ABPoint:AB point cleaned" -> { result = R.string.warn3; level = 2 }
            "Avoid: Environment complicated" -> { result = R.string.warn128; level = 4 }
            "Loiter:break point saved" -> { result = R.string.warn149; level = 4 }
            "Avoid: Obstacle stop" -> { result = R.string.warn66; level = 6 }
            "Arm: Compass ext change" -> { result = R.string.warn82; level = 6 }
            "ABPoint: Increase Finished" -> { result = R.string.warn95; level = 4 }
            "Terrain: Alt Too Low" -> { result = R.string.warn80; level = 4 }
            "Arm: IMU not calibrated" -> { result = R.string.warn112; level = 6 }
            "LOITERPRO:left sidesway" -> { result = R.string.warn138; level = 4 }
            "NoFlyZone:Inside" -> { result = R.string.warn50; level = 6 }
            "compass need gps ok" -> { result = R.string.warn125; level = 4 }
            "Rent: Out of date" -> { result = R.string.warn65; level = 4 }
            "Arm:High GPS HDOP" -> { result = R.string.warn17; level = 6 }
            "LOITERPRO:mode not allowed" -> { result = R.string.warn140; level = 4 }
            "Flowmeter: calibrate succeed" -> { result = R.string.warn117; level = 4 }
            "Arm: fwd radar inactivated" -> { result = R.string.warn153; level = 4 }
            "ABPoint: Return Break Point" -> { result = R.string.warn98; level = 4 }
            "ABPoint:break point saved" -> { result = R.string.warn48; level = 6 }
            "Arm: fwd terrain inactivated" -> { result = R.string.warn156; level = 4 }
            "Arm: rtk not support" -> { result = R.string.warn151; level = 4 }
            "Pump:Maual mode Enable" -> { result = R.string.warn4; level = 2 }
            "Arm: SD Error" -> { result = R.string.warn75; level = 6 }
            "Arm: RTK not fix" -> { result = R.string.warn43; level = 6 }
            "Arm: back terrain inactivated" -> { result = R.string.warn154; level = 4 }
            "Auto:mission stop" -> { result = R.string.warn54; level = 4 }
            "PreArm: Check ANGLE_MAX" -> { result = R.string.warn23; level = 4 }
            "Faisafe:Radio event on" -> { result = R.string.warn31; level = 6 }
            "Arm: Leaning" -> { result = R.string.warn13; level = 6 }
            "PolygonFence:Outside" -> { result = R.string.warn123; level = 4 }
            "missing operator_id message" -> { result = R.string.warn167; level = 4 }
            "Rent:Need KBOX" -> { result = R.string.warn63; level = 4 }
            "Auto:mission start" -> { result = R.string.warn52; level = 4 }
            "Arm: Compass2 change" -> { result = R.string.warn82; level = 6 }
            "Avoid: Continue Mission" -> { result = R.string.warn93; level = 4 }
            "Arm: back radar not support" -> { result = R.string.warn152; level = 4 }
            "Auto:mission start failed" -> { result = R.string.warn53; level = 4 }
            "Auto:break point saved" -> { result = R.string.warn49; level = 6 }
            "Rent: Need GPS" -> { result = R.string.warn64; level = 4 }
            "Arm: No-fly zone" -> { result = R.string.warn59; level = 4 }
            "ABPoint: Increase Correct" -> { result = R.string.warn94; level = 4 }
            "Arm: Alt disparity" -> { result = R.string.warn106; level = 6 }
            "Faisafe:GPS Error" -> { result = R.string.warn30; level = 6 }
            "Auto: Mission Start" -> { result = R.string.warn101; level = 2 }
            "Auto:mission complete" -> { result = R.string.warn55; level = 4 }
            "PolygonFence:Inside" -> { result = R.string.warn122; level = 4 }
            "Arm:Bad Velocity" -> { result = R.string.warn16; level = 6 }
            "NoFlyZone:Outside" -> { result = R.string.warn51; level = 2 }
            "Arm: RTK Comapss heading inconsistent" -> { result = R.string.warn103; level = 6 }
            "ABPoint: Mission Start" -> { result = R.string.warn100; level = 4 }
            "Arm: FC2 Error" -> { result = R.string.warn107; level = 6 }
            "ABPoint:Yaw Rate Fast" -> { result = R.string.warn143; level = 4 }
            "FcState:Check mag field" -> { result = R.string.warn35; level = 6 }
            "Arm: rc or batt inactivated" -> { result = R.string.warn157; level = 4 }
            "Faisafe:Battery event on" -> { result = R.string.warn33; level = 6 }
            "Arm:ATTITDUE GPS Warning" -> { result = R.string.warn91; level = 6 }
            "Arm: mid terrain not support" -> { result = R.string.warn155; level = 4 }
            "Takeoff: Stick not center" -> { result = R.string.warn8; level = 6 }
            "Faisafe: PMU" -> { result = R.string.warn119; level = 6 }
            "Arm:AltHold GPS Warning" -> { result = R.string.warn85; level = 6 }
            "Arm:GPS Glitch" -> { result = R.string.warn14; level = 6 }
            "AVOID:rc disable" -> { result = R.string.warn130; level = 4 }
            "Faisafe:Radio event off" -> { result = R.string.warn32; level = 4 }
            "Loiter:break point cleared" -> { result = R.string.warn150; level = 4 }
            "ABPoint:Angle Invalid" -> { result = R.string.warn146; level = 4 }
            "Arm:Need 3D Fix" -> { result = R.string.warn15; level = 6 }
            "Arm: RTK heading not fix" -> { result = R.string.warn102; level = 6 }
            "3d no rtk" -> { result = R.string.warn132; level = 4 }
            "ABPoint:B point saved" -> { result = R.string.warn2; level = 2 }
            "Spray:pump output low" -> { result = R.string.warn87; level = 6 }
            else -> level = defaultLevel
        }
        return Pair(level, result)
    }

    /**
     * Returns the first clip item as text, using coerceToText so non-text items such as URIs are
     * converted. It returns null when the clipboard is empty.
     */
    fun paste(context: Context): String?{
        val clipboard =  context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = clipboard.primaryClip
        if (clipData != null && clipData.itemCount > 0) {
            return clipData.getItemAt(0).coerceToText(context).toString()
        }else{
            return null
        }
    }

    /**
     * Removes all whitespace, including tabs and newlines, so "* 0A\r\n" becomes "*0A". A null str
     * gives "".
     */
    fun replaceBlank(str: String?): String {
        var dest = ""
        if (str != null) {
            // The \s* alternative already matches every whitespace run. Its empty matches replace
            // nothing.
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }

    /**
     * Converts ddmm.mmmm (or dddmm.mmmm) to decimal degrees: 3130.5 gives dd=31 and 30.5/60 =
     * 0.508333, so 31.508333.
     */
    fun trans(ddmmmm: Double): Double {
        val dd = (ddmmmm / 100).toInt()
        return dd + ((ddmmmm - (dd * 100)) / 60)
    }
    /**
     * Builds an RtkLogInfo from the GGA text and sends its jsonData with HttpUtils.sendRequestGet.
     * Nothing is sent when gga is null.
     */
    fun uploadFcInfo(smartStatus:SmartStatus, gps_status:Byte, gga:String?) {
        gga?.let {
            val info = RtkLogInfo()
            info.type = 4
            // gps_status 5 gives rtkfix 2 whatever diff_age is. Otherwise a positive diff_age
            // gives 1, and anything else gives 0.
            if (smartStatus.diff_age > 0 && gps_status != 5.toByte()) {
                info.rtkfix = 1
            } else if (gps_status == 5.toByte()) {
                info.rtkfix = 2
            } else {
                info.rtkfix = 0
            }
            info.reason = DataApi.ERTK_STATE.rtkFixChange.name
            info.gga = it
            Timber.d("reason:%s", info.jsonData)
            // Any exception from sending is printed and not passed on, so callers never see a
            // failed upload.
            try {
                HttpUtils.sendRequestGet(info.jsonData, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 用于判断获取的经纬度是否有效，zh 为真且经纬度都为零时视为无效。
    fun isValidPositionRtk(zh: Boolean, lat: Double, lon: Double): Boolean {
        // Takes decimal degrees, unlike isValidPosition, which takes 1e-7 units. Bounds are
        // inclusive, so exactly 180 or 90 passes.
        if (zh && lat == 0.0 && lon == 0.0) return false
        if (lon < -180 || lon > 180) return false
        return if (!(lat >= -90) || !(lat <= 90)) false else true
    }
}
