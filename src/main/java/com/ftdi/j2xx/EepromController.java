/*
 * Reads and writes a USB device's configuration EEPROM one 16-bit word at a time over vendor
 * control transfers, and holds the encoding helpers that the chip-specific subclasses share.
 * writeWordsChecked stores a word image plus its checksum, readString and writeString move string
 * descriptors through a word array, and the power and flag helpers pack FT_EEPROM fields into
 * words. detectChipType is the only code here that sets chipType, wordCount and blankEeprom, so
 * code that depends on them needs it to have run first.
 */
package com.ftdi.j2xx;

import android.util.Log;

class EepromController{
	private FT_Device device;
	/**
	 * Set by detectChipType; Ft232hEepromController sizes its word images from wordCount.
	 */
	short chipType;
	int wordCount;
	boolean blankEeprom;
	
	
	EepromController(FT_Device device){
		this.device = device;
	}	

	/**
	 * Uses request type 64 (vendor, host to device) with no data stage and returns
	 * controlTransfer's result unchanged.
	 */
	int eraseEeprom() {
		// vendor OUT request 0x92: erase EEPROM
		int ret = device.getConnection().
				controlTransfer(64, 146, 0, 0, null, 0,
						0);
		return ret;
	}

	/**
	 * Writes words 0..length-1 to the same offsets, then the checksum at word length, so length+1
	 * words are stored; it stops with false at the first failed write, and the words before it
	 * stay written.
	 */
	boolean writeWordsChecked(int[] words, int length) {

	    // Write all words while accumulating a rotating checksum
	    int checksum = 0xaaaa;

	    // Each word is XORed in and the sum is rotated left one bit within 16 bits; e.g. a first
	    // word of 0x0000 turns 0xaaaa into 0x5555.
	    for (int i = 0; i < length; i++) {
		    if (!writeWord((short)i, (short)words[i]))
			    return false;
		    // update checksum
		    checksum = (checksum ^ words[i]) & 0xffff;
		    // rotate each step
		    checksum = (short)(((checksum << 1) & 0xffff) | ((checksum >> 15) & 0xffff)) & 0xffff;
		    Log.d("FT_EE_Ctrl", "Entered WriteWord Checksum : " + checksum);
	    }

	    if (!writeWord((short)length, (short)checksum))
		    return false;
	    
	    return true;
	}
	
	byte[] readRawData(int size){
		return null;
	}
	
	String readString(int offset, int[] data) {
		// The header's low byte is the descriptor length in bytes, header included, so 0x030A
		// yields 10/2 - 1 = 4 characters, one per word after the header.
		int length = (data[offset] & 0xFF) / 2 - 1;		
		offset++;
		String string = "";
		for (int i = offset; i < offset + length; i++) {
			string += (char) data[i];
			}
		return string;
	}
	
	int writeRawData(byte[] bytes){
		return 0;
	}
	
	short writeEeprom(FT_EEPROM eeprom){
		return 1;
	}
	
	FT_EEPROM readEeprom() {
		return null;
	}
	
	int getEepromSize(){
		return 0;
	}

	int readWord(short offset) {

		byte buf[] = new byte[2];

		if (offset >= 1024)
			return -1;
		// vendor IN request 0x90: read EEPROM word
		device.getConnection()
				.controlTransfer(
						-64, 144, 0,
						offset, buf, 2, 0);
		// Bytes arrive low byte first, so {0x34, 0x12} gives 0x1234.
		return (buf[1] & 0xFF) << 8 | (buf[0] & 0xFF);	
	}

	/**
	 * The value goes in wValue and the offset in wIndex; only a return of 0, the length of the
	 * empty data stage, counts as success.
	 */
	boolean writeWord(short offset, short value) {

		int valueData = value & 0x0000FFFF;
		int offsetData = offset & 0x0000FFFF;

		if (offset >= 1024)
			return false;

		// vendor OUT request 0x91: write EEPROM word
		if (device
				.getConnection()
				.controlTransfer(
						64,
						145, valueData, offsetData, null,
						0, 0) == 0)
			return true;
		return false;
	}
	
	int encodePower(Object obj) {
		FT_EEPROM eeprom = (FT_EEPROM)obj;
		int ret1 = 0;
		int ret2 = 0;

		// The low byte always has 0x80, plus 0x20 for wakeup and 0x40 for self-powered; the high
		// byte is MaxPower/2, so self-powered at MaxPower 100 gives 0x32C0.
		if (eeprom.RemoteWakeup)
			ret1 |= 0xA0;
		else
			ret1 |= 0x80;

		if (eeprom.SelfPowered)
			ret1 |= 0xC0;

		ret2 = eeprom.MaxPower / 2;

		return (ret2 << 8) | ret1;
	}
	
	void decodePower(FT_EEPROM eeprom, int data) {
		
		byte ret1 = 0;
		byte ret2 = 0;
		
		ret1 = (byte) data;
		ret2 = (byte) (data >> 8);

		eeprom.MaxPower = (short) ((ret2 & 0xFF) * 2);

		// Self-powered is reported only when both 0x40 and 0x80 are set.
		if (((ret1 & 0x40) == 0x40) && ((ret1 & 0x80) == 0x80))
			eeprom.SelfPowered = true;
		else
			eeprom.SelfPowered = false;

		if ((ret1 & 0x20) == 0x20)
			eeprom.RemoteWakeup = true;
		else
			eeprom.RemoteWakeup = false;
	}

	int writeString(String string, int[] data, int strPos, int strIndex,
			boolean asciiSupported) {

		int length = (string.length() * 2) + 0x02;

		// The pointer word holds the byte length in its high byte and the byte address strPos*2 in
		// its low byte, plus 0x80 if asciiSupported; "FTDI" at word 0x0A gives 0x0A14, or 0x0A94
		// with the flag. The header written below uses the 0x03 type and length layout that
		// readString parses, and the do-while needs a non-empty string.
		data[strIndex] = (asciiSupported ? length << 8 : length << 8) | strPos * 2;
		
		if(asciiSupported){
			data[strIndex] = data[strIndex] + 0x80;
		}

		char[] stringChars = string.toCharArray();

		int index = 0;
		int len = (length - 2) / 2;
		int dataIO = 0x03; // STRINGDESCRIPTOR
		
		dataIO <<= 8; // shifting
		dataIO |= length;

		data[strPos] = dataIO;
		strPos++;
		
		do {

			if(asciiSupported){	
				data[strPos++] = stringChars[index++];
			}else{	
				data[strPos++] = stringChars[index++];
			}
		} while (index < len);
		
		return strPos;
	}

	int encodeFlags(Object obj) {
		FT_EEPROM eeprom = (FT_EEPROM)obj;
		int ret2 = 0;

		ret2 = 0;

		if (eeprom.PullDownEnable)
			ret2 = ret2 | 0x04;
		else
			ret2 = ret2 & 0xFB;

		if (eeprom.SerNumEnable)
			ret2 = ret2 | 0x08;
		else
			ret2 = ret2 & 0xF7;

		return ret2;
	}
	
	void decodeFlags(Object obj, int data) {
		FT_EEPROM eeprom = (FT_EEPROM)obj;
		
		byte ret2 = (byte) data;

		if ((ret2 & 0x4) > 0)
			eeprom.PullDownEnable = true;
		else
			eeprom.PullDownEnable = false;

		if ((ret2 & 0x8) > 0)
			eeprom.SerNumEnable = true;
		else
			eeprom.SerNumEnable = false;
	}
	
	int detectChipType(byte subClass) throws D2xxManager.D2xxException {
		
		boolean check;
		short offset;
		offset = (short) (subClass & ~0x00);
		
		// For Ft232hEepromController this is word 0x0F, where its writeEeprom stores chipType.
		short id = (short) readWord(offset);
	    
	    switch(id) {
		    case (short) 0xFFFF:				// possibly an erased EEPROM
		        // An all-ones code is treated as erased: 0xC0 is written at word 0xC0, and the
		        // type comes from the first of words 0x00, 0x40 and 0xC0 whose low byte reads back
		        // 0xC0, after which the chip is erased; if none matches, it returns 0 with
		        // blankEeprom true.
		        check = writeWord((short) 0xC0, (short) 0xC0);
		        readWord((short) 0xC0);
		        readWord((short) 0x40);
		        readWord((short) 0x00);
		        
		        if(!check){	// EEPROM could not be written
		        	chipType = 0xFF;
 		        	wordCount = 0;
		        	return 0;
		        }
		        
		        blankEeprom = true;
		        if((readWord((short) 0x00) & 0xff ) == 0xC0) {
		            eraseEeprom();
		            chipType = 70;
		            wordCount = 0x40;
		            return 0x40;
		        }
		        if((readWord((short) 0x40) & 0xff) == 0xC0) {
		            eraseEeprom();
		            chipType = 86;
		            wordCount = 0x80;
		            return 0x80;
		        }
		        if((readWord((short) 0xC0) & 0xff) == 0xC0) {
		            eraseEeprom();
		            chipType = 102;
		            wordCount = 0x80;
		            return 0x100;
		        }
		        
		        eraseEeprom();
		        return 0;
		    
		    // Programmed codes set the size: 70 gives 64 words, 82 gives 1024, and 86 and 102 give
		    // 128, with 102 returning 256; unknown codes return 0 and leave the fields unchanged.
		    case 70:
		    	chipType = 70;
		    	wordCount = 64;
		    	blankEeprom = false;
		    	return 64;
		    	
		    case 82:
		    	chipType = 82;
		    	wordCount = 1024;
		    	blankEeprom = false;
		    	return 1024;
		    	
		    case 86:
		    	chipType = 86;
		    	wordCount = 128;
		    	blankEeprom = false;
		    	return 128;
		    	
		    case 102:
		    	chipType = 102;
		    	wordCount = 128;
		    	blankEeprom = false;
		    	return 256;
	        
		    default :
		        return 0;
	    }
	}
}
