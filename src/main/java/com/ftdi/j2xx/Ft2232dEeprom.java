/*
 * Converts between the 2232D EEPROM word image and an FT_EEPROM_2232D object, and reads or writes
 * the free bytes that follow the serial-number string. readEeprom reads all wordCount words with
 * readWord and then decodes them. Channel A settings come from the low byte of word 0 and channel
 * B settings from the high byte; VID, PID, power and string data follow. writeEeprom builds a new
 * image from zeros, places the strings through writeString and commits it with writeWordsChecked.
 * The raw-data methods call getEepromSize, which reads word 9 from the device each time, to find
 * where the free area starts and how long it is.
 */
package com.ftdi.j2xx;

class Ft2232dEeprom extends EepromController {

	Ft2232dEeprom(FT_Device d) throws D2xxManager.D2xxException {
		super(d);
		setEepromType((byte)10);
	}

	/**
	 * Reads every word before decoding anything, so the decoding works on one snapshot. Any
	 * exception from the reads or from the decoding, including a string pointer outside the array,
	 * returns null rather than a partly filled object.
	 */
	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_2232D eeprom = new FT_EEPROM_2232D();
		int[] eeData = new int[wordCount];

		try {
			for (short i = 0; i < wordCount; i++) {
				eeData[i] = readWord(i);
			}
			// Bits 0-2 of word 0 select channel A's mode, and only 0, 1, 2 and 4 set a flag. For
			// example, word 0 = 0x0814 gives low bits 4 (A_FastSerial), bit 4 set (A_HighIO) and
			// bit 3 clear (A_LoadD2XX). Its high byte 0x08 gives B mode 0 (B_UART) and bit 11 set
			// (B_LoadVCP).
			short channelACfg = (short)(eeData[0] & 0x07);
			switch (channelACfg) {
			case 0:
				eeprom.A_UART = true;
				break;
			case 1:
				eeprom.A_FIFO = true;
				break;
			case 2:
				eeprom.A_FIFOTarget = true;
				break;
			case 4:
				eeprom.A_FastSerial = true;
			}

			// Exactly one of the VCP/D2XX flags is set for each channel, because bit 3 (or bit 11
			// for B) chooses between them.
			short channelACfgAlt = (short)((eeData[0] & 0x08) >> 3);
			if (channelACfgAlt == 1) {
				eeprom.A_LoadVCP = true;
			} else {
				eeprom.A_LoadD2XX = true;
			}

			channelACfgAlt = (short)((eeData[0] & 0x10) >> 4);
			if (channelACfgAlt == 1) {
				eeprom.A_HighIO = true;
			}

			// The variable is reused for channel B, which has the same bit layout shifted up by 8.
			channelACfg = (short)((eeData[0] & 0x700) >> 8);
			switch (channelACfg) {
			case 0:
				eeprom.B_UART = true;
				break;
			case 1:
				eeprom.B_FIFO = true;
				break;
			case 2:
				eeprom.B_FIFOTarget = true;
				break;
			case 4:
				eeprom.B_FastSerial = true;
			}

			channelACfgAlt = (short)((eeData[0] & 0x800) >> 11);
			if (channelACfgAlt == 1) {
				eeprom.B_LoadVCP = true;
			} else {
				eeprom.B_LoadD2XX = true;
			}

			channelACfgAlt = (short)((eeData[0] & 0x1000) >> 12);
			if (channelACfgAlt == 1) {
				eeprom.B_HighIO = true;
			}

			// The short cast turns values of 0x8000 and above into negative numbers.
			eeprom.VendorId = (short)eeData[1];
			eeprom.ProductId = (short)eeData[2];

			decodePower(eeprom, eeData[4]);
			int startOffset;
			// With chipType 70, the pointer bytes carry 128 on top of the byte offset, so it is
			// removed before halving to a word index. For example, pointer 154 gives word
			// (154-128)/2 = 13, while other chips give 154/2 = 77.
			if(chipType == 70) {
				startOffset = ((eeData[7] & 0xff ) - 128)/2;
				eeprom.Manufacturer = readString(startOffset, eeData);
				startOffset = ((eeData[8] & 0xff ) - 128)/2;
				eeprom.Product = readString(startOffset, eeData);
				startOffset = ((eeData[9] & 0xff ) - 128)/2;
				eeprom.SerialNumber = readString(startOffset, eeData);
			} else {
				startOffset = (eeData[7] & 0xff) / 2;
				eeprom.Manufacturer = readString(startOffset, eeData);
				startOffset = (eeData[8] & 0xff ) / 2;
				eeprom.Product = readString(startOffset, eeData);
				startOffset = (eeData[9] & 0xff ) / 2;
				eeprom.SerialNumber = readString(startOffset, eeData);
			}
			return eeprom;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Returns 0 on success, 2 when VID or PID is zero and 1 otherwise, including a wrong FT_EEPROM
	 * subclass. The image starts from zeros, so any word not set here is written as 0.
	 */
	@Override
	short writeEeprom(FT_EEPROM readable) {
		int[] eeDataDB = new int[wordCount];

		if(readable.getClass() != FT_EEPROM_2232D.class) {
			return 1; // desired eeprom does not match current config
		}
		FT_EEPROM_2232D eeprom = (FT_EEPROM_2232D)readable;

		try {
			eeDataDB[0] = 0x00;
			// FIFO encodes 1 and FIFOTarget encodes 2. Any other combination, including A_UART,
			// encodes 4.
			if (eeprom.A_FIFO)
			{
				eeDataDB[0] |= 0x01;
			}
			else if (eeprom.A_FIFOTarget)
			{
				eeDataDB[0] |= 0x02;
			}
			else
			{
				eeDataDB[0] |= 0x04;
			}

			if (eeprom.A_HighIO)
			{
				eeDataDB[0] |= 0x10;
			}

			// Only VCP is stored. A clear bit 3 is decoded back as A_LoadD2XX by readEeprom.
			if (eeprom.A_LoadVCP)
			{
				eeDataDB[0] |= 0x08;
			}

			// channel B uses the same layout in the upper byte
			if (eeprom.B_FIFO)
			{
				eeDataDB[0] |= (short)(0x01 << 8);
			}
			else if (eeprom.B_FIFOTarget)
			{
				eeDataDB[0] |= (short)(0x02 << 8);
			}
			else
			{
				eeDataDB[0] |= (short)(0x04 << 8);
			}

			if (eeprom.B_HighIO)
			{
				eeDataDB[0] |= (short)(0x10 << 8);
			}

			if (eeprom.B_LoadVCP)
			{
				eeDataDB[0] |= (short)(0x08 << 8);
			}

			// Word 1 holds vid value
			eeDataDB[1] = (short)eeprom.VendorId;

			// Word 2 holds pid value
			eeDataDB[2] = (short)eeprom.ProductId;

			// Word 3 is bcdDevice(revision)
			eeDataDB[3] = 0x0500;

			// Word 4 includes attributes of device (power descriptor)
			eeDataDB[4] = encodePower(eeprom);

			// encodeFlags is shared with the other controllers and fills the whole of word 5.
			eeDataDB[5] = encodeFlags(eeprom);

			boolean bAscii;
			int ptrManufacturer;
			
			// chipType 70 passes true as bAscii and starts the strings at word 11. Other chips
			// start them at word 75.
			if (chipType == 70)
			{
				bAscii = true;
				ptrManufacturer = 11;
			}
			else
			{
				bAscii = false;
				ptrManufacturer = 75;
			}

			// write strings; each call returns the next free offset
			ptrManufacturer = writeString(eeprom.Manufacturer, eeDataDB, ptrManufacturer, 7, bAscii);
			int ptrProduct = writeString(eeprom.Product, eeDataDB, ptrManufacturer, 8, bAscii);
			// Without SerNumEnable, no serial string is placed after the product string.
			if(eeprom.SerNumEnable) {
				writeString(eeprom.SerialNumber, eeDataDB, ptrProduct, 9, bAscii);
			}

			eeDataDB[10] = chipType;

			// VID and PID must be set
			if((eeDataDB[1] == 0) || (eeDataDB[2] == 0)) {
				return 2; // invalid vid/pid
			}
			if(writeWordsChecked(eeDataDB, wordCount-1)) {
				return  0;
			} else {
				return 1; // generic error
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		return 1; // generic error
	}

	/**
	 * Returns null for a count of zero or one larger than getEepromSize. The start index wordCount
	 * - size/2 - 2 reduces to the number of words used by the strings, so reading begins right
	 * after the serial string. Bytes are emitted low byte first. An odd count drops the last
	 * word's high byte.
	 */
	@Override
	byte[] readRawData(int numBytes) {
		int numWords;

		byte[] out = new byte[numBytes];
		if(numBytes == 0) {
			return null;
		}
		if(numBytes > getEepromSize()) {
			return null;
		}

		numWords = wordCount - (getEepromSize()/2) - 1 - 1;
		int destOffset = 0;
		while(destOffset < numBytes) {
			int word = readWord((short)numWords);
			numWords += 1;
			if(destOffset + 1 < numBytes) {
				out[destOffset + 1] = (byte)((word & 0xff00) >> 8);
			}
			out[destOffset] = (byte)(word & 0xff);
			destOffset += 2;
		}
		return out;
	}

	@Override
	int getEepromSize() {

		int word = readWord((short)9);
		// As in readEeprom, the low byte is a byte pointer and is halved; no extra word is added.
		// For example, low byte 150 and high byte 26 count 75+13 = 88 words used.
		int txLength = (chipType == 70) ? ((word & 0x00ff) - 128) / 2 : (word & 0x00ff) / 2;
		// The high byte of word 9 is added as a byte count halved to words.
		txLength += ((word & 0xff00) >> 8)/2;
		int numWordsUsed = txLength;
		// Reserves the last two words. The result goes negative if the strings extend past
		// wordCount-2.
		return ((wordCount - 1 - 1 - numWordsUsed) * 2);
	}


	/**
	 * Reads the whole image, overlays the input from the first word after the strings and rejects
	 * an image with a zero VID or PID. It then rewrites every word through writeWordsChecked and
	 * returns input.length on success or 0 otherwise.
	 */
	@Override
	int writeRawData(byte[] input) {
		if (input.length > getEepromSize()) {
			return 0;
		}
		int[] fullEepromData = new int[wordCount];
		// load image to be modified
		for(short i = 0; i < wordCount; i++) {
			fullEepromData[i] = readWord(i);
		}

		int numWords = wordCount - (getEepromSize()/2) - 1 - 1;
		int sourceOffset	= 0;

		while(sourceOffset < input.length)
		{
			int word = 0;

			int b = sourceOffset + 1;
			if (b < input.length)
			{
				word = input[b] & 0x00ff;
			}

			// Two input bytes form one word, low byte first: {0x34, 0x12} gives 0x1234. An odd
			// final byte leaves its high byte 0.
			word = word << 8;
			word |= input[sourceOffset] & 0x00ff;
			sourceOffset += 2;
			fullEepromData[numWords] = word;
			numWords += 1;
		}
		if((fullEepromData[1] == 0) || (fullEepromData[2] == 0)) { // VID and PID must be set
			return 0;
		}
		if(writeWordsChecked(fullEepromData, wordCount-1)) {
			return input.length;
		} else {
			return 0;
		}
	}
}
