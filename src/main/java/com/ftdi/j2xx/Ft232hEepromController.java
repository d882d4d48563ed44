/*
 * Handles an FT232H EEPROM whose size comes from wordCount, which the constructor sets through
 * detectChipType from the chip-type code at word 0x0F. writeEeprom builds a fresh image from
 * FT_EEPROM_232H fields (mode bits, IDs, power, drive strength, strings from word 0x50, CBUS
 * nibbles and the chip type), and readEeprom parses the same layout back. The raw user area lies
 * after the serial-number descriptor and before the checksum in the last word. getEepromSize
 * measures it from pointer word 0x09, and readRawData and writeRawData place it from that size.
 */
package com.ftdi.j2xx;

class Ft232hEepromController extends EepromController {

	Ft232hEepromController(FT_Device device) throws D2xxManager.D2xxException {
		super(device);		
		// Runs before any other method, so wordCount, chipType and blankEeprom reflect the chip
		// from the start; an unrecognized code leaves them at their defaults.
		detectChipType((byte) 0xF);
	}

	byte[] readRawData(int size){
	
		byte bytedata[] = new byte[size];

		if (size == 0 || size > getEepromSize())
			return null;

		int lastAddress = 0;

		final short EEPROM_DATAMAX = (short) (wordCount - 1);
		final short EEPROM_MARGIN = (short) 1;
		// With 128 words and 40 free bytes, the start word is 127 - 20 - 1 = 106, and reading runs
		// from there toward the checksum in word 127.
		lastAddress = EEPROM_DATAMAX - (getEepromSize() / 2) - EEPROM_MARGIN;

		int cIndex = 0;
		for (int i = 0; i < size; i += 2, lastAddress++) {
			short rawValue = (short) readWord((short) lastAddress);
			if (cIndex + 1 < size)
				bytedata[cIndex + 1] = (byte) ((rawValue & 0xFF00) >> 8);
			bytedata[cIndex] = (byte) (rawValue & 0xFF);
			cIndex += 2;
		}

		return bytedata;
	}
	
	int getEepromSize(){

		// Address (0x09): serial number offset (low byte) and size (high byte)
		int serialInfo = readWord((short) 0x09);
		// The low byte is the serial descriptor's byte address and the high byte its byte length,
		// both halved into words; e.g. 0x12C0 on a 128-word chip gives offset 97 and size 10, so
		// (128 - 97 - 1 - 10) * 2 = 40 bytes.
		int serialOffset = (serialInfo & 0xFF) / 2 + 1;
		int serialSize = ((serialInfo & 0xFF00) >> 8) / 2 + 1;

		return (wordCount - serialOffset - 1 - serialSize) * 2;
	}
	
	short writeEeprom(FT_EEPROM eeprom) {
	
		int[] words = null;
		int indexPos = 0;
		
		// The image starts all zero rather than being read from the chip, so every word not set
		// below is written as 0; if wordCount is 0, the first store throws and the catch returns
		// 1.
		words = new int[wordCount];
		
		if (eeprom.getClass() != FT_EEPROM_232H.class)
			return 1;
		
		FT_EEPROM_232H ft_eeprom = (FT_EEPROM_232H)eeprom;
		
		try {

			 // Only one of FIFO, FIFOTarget and FastSerial is encoded: the first one that is true.
			 if (ft_eeprom.FIFO)
				 words[0x00] = words[0x00] | 0x0001;
			 else if (ft_eeprom.FIFOTarget)
				 words[0x00] = words[0x00] | 0x0002;
			 else if (ft_eeprom.FastSerial)
				 words[0x00] = words[0x00] | 0x0004;

			 if (ft_eeprom.FT1248)
				 words[0x00] = words[0x00] | 0x0008;

			 if (ft_eeprom.LoadVCP)
				 words[0x00] = words[0x00] | 0x0010;
			
			 if (ft_eeprom.FT1248ClockPolarity)
				 words[0x00] = words[0x00] | 0x0100;

			 if (ft_eeprom.FT1248LSB)
				 words[0x00] = words[0x00] | 0x0200;

			 if (ft_eeprom.FT1248FlowControl)
				 words[0x00] = words[0x00] | 0x0400;

			 if (ft_eeprom.PowerSaveEnable)
				 words[0x00] = words[0x00] | 0x8000;

			 words[0x01] = ft_eeprom.VendorId;
			 words[0x02] = ft_eeprom.ProductId;
			 words[0x03] = (int) 0x900;
			 words[0x04] = encodePower(eeprom);
			 words[0x05] = encodeFlags(eeprom);
			 
			 // A drive current of -1 is stored as 0; side A uses bits 0-1 of word 0x06 and side B
			 // bits 8-9, with the slew and Schmitt bits just above each.
			 byte driveCurrent = ft_eeprom.AL_DriveCurrent;
			 if (driveCurrent == -1)
				 driveCurrent = 0;
			 words[0x06] = words[0x06] | driveCurrent;
			 if (ft_eeprom.AL_SlowSlew)
				 words[0x06] = words[0x06] | 0x0004;
			 if (ft_eeprom.AL_SchmittInput)
				 words[0x06] = words[0x06] | 0x0008;
			 
			 driveCurrent = ft_eeprom.BL_DriveCurrent;
			 if (driveCurrent == -1)
				 driveCurrent = 0;
			 words[0x06] = words[0x06] | (driveCurrent << 8);
			 if (ft_eeprom.BL_SlowSlew)
				 words[0x06] = words[0x06] | 0x0400;
			 if (ft_eeprom.BL_SchmittInput)
				 words[0x06] = words[0x06] | 0x0800;

			 // Strings start at word 0x50 without the 0x80 pointer flag; getEepromSize and
			 // readEeprom find them through pointer words 0x07-0x09.
			 indexPos = writeString(ft_eeprom.Manufacturer, words, 0x0a * 0x08, 0x07, false);
			 indexPos = writeString(ft_eeprom.Product, words, indexPos, 0x08, false);
			 
			 if (ft_eeprom.SerNumEnable)
				 writeString(ft_eeprom.SerialNumber, words, indexPos, 0x09, false);

			 words[0x0a] = 0;
			 words[0x0b] = 0;			 

			 // CBUS pin definitions

			 words[0x0c] = 0;

			 // Each CBUS setting takes one nibble, four per word in 0x0C and 0x0D and two in 0x0E,
			 // in the order readEeprom unpacks them.
			 words[0x0c] = words[0x0c] | ((ft_eeprom.CBus0) << (0x0 * 0x4));
			 words[0x0c] = words[0x0c] | ((ft_eeprom.CBus1) << (0x1 * 0x4));
			 words[0x0c] = words[0x0c] | ((ft_eeprom.CBus2) << (0x2 * 0x4));
			 words[0x0c] = words[0x0c] | ((ft_eeprom.CBus3) << (0x3 * 0x4));
			
			 words[0x0d] = 0;

			 int thisByte = 0x00;
			 thisByte = thisByte | ft_eeprom.CBus4 << 0x0 * 0x4;
			 thisByte = thisByte | ft_eeprom.CBus5 << 0x1 * 0x4;
			 thisByte = thisByte | ft_eeprom.CBus6 << 0x2 * 0x4;
			 thisByte = thisByte | ft_eeprom.CBus7 << 0x3 * 0x4;

			 words[0x0d] = words[0x0d] | thisByte;

			 words[0x0e] = 0;

			 thisByte = 0x00;
			 thisByte = thisByte | ft_eeprom.CBus8 << 0x0 * 0x4;
			 thisByte = thisByte | ft_eeprom.CBus9 << 0x1 * 0x4;

			 words[0x0e] = words[0x0e] | thisByte;
			 // detectChipType reads this word back on the next construction.
			 words[0x0f] = this.chipType;

			 words[0x45] = 0x0048;
			 
			// Running consistency check
			if (this.chipType == 70) {
				return 1;
			}
			// Returns 0 on success, 2 for a zero vendor or product ID, and 1 for a wrong class,
			// chip type 70, a failed write or an exception.
			if ((words[0x01] == 0 || words[0x02] == 0))
				return 2;
			else {
				if (writeWordsChecked(words, wordCount-1)) {
					return 0;
				} else
					return 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	int writeRawData(byte[] bytes){
		
		if (bytes.length > getEepromSize())
			return 0;
		
		int[] words = new int[wordCount]; 
		
		for (int c = 0; c < wordCount; c += 1) {
			words[c] = (int) readWord((short) c);
		}

		// Uses the same start word as readRawData; bytes are packed low byte first, and an odd
		// final byte leaves the high byte 0.
		int lastAddress = wordCount - 1 - (getEepromSize() / 2)
				- 1;

		for (int i = 0; i < bytes.length; i = i + 2, lastAddress += 1) {
			int rawValue = 0;
			rawValue = bytes[i] & 0xFF;
			if (i + 1 < bytes.length)
				rawValue = rawValue | (bytes[i + 1] & 0xFF) << 8;
			words[lastAddress] = rawValue;
		}
		if ((words[0x01] == 0 || words[0x02] == 0))
			return 0;
		else {
			if (writeWordsChecked(words, wordCount-1))
				return bytes.length;
			else
				return 0;
		}
	}
	
	FT_EEPROM readEeprom() {
		
		FT_EEPROM_232H eeprom;
		int[] words = null;
		
		eeprom = new FT_EEPROM_232H();
		words = new int[wordCount];
		
		// An erased chip yields default field values without any reads.
		if (blankEeprom)
			return eeprom;
		
		try {

			for (int i = 0; i < wordCount; i++) {
				words[i] = (int) readWord((short) i);
			}

			eeprom.UART = false;
			// The mode is the low nibble: 1, 2, 4 and 8 select FIFO, FIFOTarget, FastSerial and
			// FT1248, and any other value selects UART.
			switch (words[0x00] & 0x0F) {
				case 0:
				case 5:
				case 7:
					eeprom.UART = true;
					break;
				case 1:
					eeprom.FIFO = true;
					break;
				case 2:
					eeprom.FIFOTarget = true;
					break;
				case 4:
					eeprom.FastSerial = true;
					break;
				case 8:
					eeprom.FT1248 = true;
					break;
				default:
					eeprom.UART = true;
			}

			if ((words[0x00] & 0x0010) > 0) {
				eeprom.LoadVCP = true;
				eeprom.LoadD2XX = false;
			} else {
				eeprom.LoadVCP = false;
				eeprom.LoadD2XX = true;
			}

			if ((words[0x00] & 0x0100) > 0)
				eeprom.FT1248ClockPolarity = true;
			else
				eeprom.FT1248ClockPolarity = false;
				
			if ((words[0x00] & 0x0200) > 0)
				eeprom.FT1248LSB = true;
			else
				eeprom.FT1248LSB = false;
					
			if ((words[0x00] & 0x0400) > 0)
				eeprom.FT1248FlowControl = true;
			else
				eeprom.FT1248FlowControl = false;
					
			// PowerSaveEnable is only ever set here, so it keeps its default when the bit is
			// clear.
			if ((words[0x00] & 0x8000) > 0)
				eeprom.PowerSaveEnable = true;
	
			eeprom.VendorId = (short) words[0x01];
			eeprom.ProductId = (short) words[0x02];

			decodePower(eeprom, words[0x04]);
			decodeFlags(eeprom, words[0x05]);
			 
			switch(words[0x06] & 0x0003){
				case 0x0: eeprom.AL_DriveCurrent = 0;
					break;
				case 0x1: eeprom.AL_DriveCurrent = 1;
					break;
				case 0x2: eeprom.AL_DriveCurrent = 2;
					break;
				case 0x3: eeprom.AL_DriveCurrent = 3;
					break;					
			}
			 
			if ((words[0x06] & 0x0004) > 0)
				 eeprom.AL_SlowSlew = true;
			else
				 eeprom.AL_SlowSlew = false;

			if ((words[0x06] & 0x0008) > 0)
				 eeprom.AL_SchmittInput = true;
			else
				 eeprom.AL_SchmittInput = false;
				 
			switch((short)((words[0x06] & 0x0300)>>8)){
				case (short) 0x0: eeprom.BL_DriveCurrent = 0;
					break;
				case (short) 0x1: eeprom.BL_DriveCurrent = 1;
					break;
				case (short) 0x2: eeprom.BL_DriveCurrent = 2;
					break;
				case (short) 0x3: eeprom.BL_DriveCurrent = 3;
					break;					
			}

			if ((words[0x06] & 0x0400) > 0)
				 eeprom.BL_SlowSlew = true;
			else
				 eeprom.BL_SlowSlew = false;
				 
			if ((words[0x06] & 0x0800) > 0)
			 	eeprom.BL_SchmittInput = true;
			else
				 eeprom.BL_SchmittInput = false;

			eeprom.CBus0 = (byte) ((words[0x0C] >> (0x0 * 0x4)) & 0x000F);
			eeprom.CBus1 = (byte) ((words[0x0C] >> (0x1 * 0x4)) & 0x000F);
			eeprom.CBus2 = (byte) ((words[0x0C] >> (0x2 * 0x4)) & 0x000F);
			eeprom.CBus3 = (byte) ((words[0x0C] >> (0x3 * 0x4)) & 0x000F);
			eeprom.CBus4 = (byte) ((words[0x0D] >> (0x0 * 0x4)) & 0x000F);
			eeprom.CBus5 = (byte) ((words[0x0D] >> (0x1 * 0x4)) & 0x000F);
			eeprom.CBus6 = (byte) ((words[0x0D] >> (0x2 * 0x4)) & 0x000F);
			eeprom.CBus7 = (byte) ((words[0x0D] >> (0x3 * 0x4)) & 0x000F);
			eeprom.CBus8 = (byte) ((words[0x0E] >> (0x0 * 0x4)) & 0x000F);
			eeprom.CBus9 = (byte) ((words[0x0E] >> (0x1 * 0x4)) & 0x000F);

			// Pointer low bytes are byte addresses, halved into word indexes; e.g. 0xA0 points at
			// word 0x50.
			eeprom.Manufacturer = readString((words[0x07]&0xFF) / 2, words);
			eeprom.Product = readString((words[0x08]&0xFF) / 2, words);
			eeprom.SerialNumber = readString((words[0x09]&0xFF) / 2, words);
			
			return eeprom;
		} catch (Exception e) {
			// Any exception, such as a pointer that indexes past the words array, returns null.
			return null;
		}
	}
}
