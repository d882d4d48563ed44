/*
 * Converts between the 128-word X-series EEPROM image and an FT_EEPROM_X_Series object, and reads
 * or writes the raw bytes after the serial string. Unlike the 2232D writer, writeEeprom starts
 * from the device's current image, so words it does not set keep their contents. Both writers
 * commit through verifyChecksum. verifyChecksum writes words 0-17 and 64 up to the last index,
 * then stores a rotating XOR checksum in the last word. readEeprom also reassigns chipType from
 * word 73, which affects later calls on the same object.
 */
package com.ftdi.j2xx;

class XSeriesEeprom extends EepromController {

	/**
	 * Static, so every constructor call replaces it for all instances.
	 */
	private static FT_Device mDevice;

	/**
	 * Sets wordCount and chipType after super, overriding whatever the base constructor set.
	 */
	XSeriesEeprom(FT_Device d) {
		super(d);
		mDevice = d;
		wordCount = 128;
		chipType = 1;
	}

	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_X_Series eeprom = new FT_EEPROM_X_Series();
		int[] eeData = new int[wordCount];

		try {
			for (short i = 0; i < wordCount; i++) {
				eeData[i] = readWord(i);
			}
			// Word 0 bits 0-3, 6 and 7 are decoded and bits 4-5 are ignored. Each flag is assigned
			// in both branches, so the object mirrors the image exactly.
			if ((eeData[0]  &  0x0001) > 0) {
				eeprom.BCDEnable = true;
			} else {
				eeprom.BCDEnable = false;
			}

			if ((eeData[0]  &  0x0002) > 0) {
				eeprom.BCDForceCBusPWREN = true;
			} else {
				eeprom.BCDForceCBusPWREN = false;
			}

			if ((eeData[0]  &  0x0004) > 0) {
				eeprom.BCDDisableSleep = true;
			} else {
				eeprom.BCDDisableSleep = false;
			}

			if ((eeData[0]  &  0x0008) > 0) {
				eeprom.RS485EchoSuppress = true;
			} else {
				eeprom.RS485EchoSuppress = false;
			}

			if ((eeData[0]  &  0x0040) > 0) {
				eeprom.PowerSaveEnable = true;
			} else {
				eeprom.PowerSaveEnable = false;
			}

			if ((eeData[0]  &  0x0080) > 0) {
				eeprom.A_LoadVCP = true;
				eeprom.A_LoadD2XX = false;
			} else {
				eeprom.A_LoadVCP = false;
				eeprom.A_LoadD2XX = true;
			}

			eeprom.VendorId = (short)eeData[1];
			eeprom.ProductId = (short)eeData[2];
			// Word 5 goes through the shared decodeFlags first. Bits 4-15 below are X-series
			// extras. For example, 0x0130 sets FT1248ClockPolarity, FT1248LSB and InvertTXD.
			decodePower(eeprom, eeData[4]);
			decodeFlags(eeprom, eeData[5]);

			if ((eeData[5]  &  0x0010) > 0) {
				eeprom.FT1248ClockPolarity = true;
			} else {
				eeprom.FT1248ClockPolarity = false;
			}

			if ((eeData[5]  &  0x0020) > 0) {
				eeprom.FT1248LSB = true;
			} else {
				eeprom.FT1248LSB = false;
			}

			if ((eeData[5]  &  0x0040) > 0) {
				eeprom.FT1248FlowControl = true;
			} else {
				eeprom.FT1248FlowControl = false;
			}

			if ((eeData[5]  &  0x0080) > 0) {
				eeprom.I2CDisableSchmitt = true;
			} else {
				eeprom.I2CDisableSchmitt = false;
			}

			if ((eeData[5]  &  0x0100) == 0x0100) {
				eeprom.InvertTXD = true;
			} else {
				eeprom.InvertTXD = false;
			}

			if ((eeData[5]  &  0x0200) == 0x0200) {
				eeprom.InvertRXD = true;
			} else {
				eeprom.InvertRXD = false;
			}

			if ((eeData[5]  &  0x0400) == 0x0400) {
				eeprom.InvertRTS = true;
			} else {
				eeprom.InvertRTS = false;
			}

			if ((eeData[5]  &  0x0800) == 0x0800) {
				eeprom.InvertCTS = true;
			} else {
				eeprom.InvertCTS = false;
			}

			if ((eeData[5]  &  0x1000) == 0x1000) {
				eeprom.InvertDTR = true;
			} else {
				eeprom.InvertDTR = false;
			}

			if ((eeData[5]  &  0x2000) == 0x2000) {
				eeprom.InvertDSR = true;
			} else {
				eeprom.InvertDSR = false;
			}

			if ((eeData[5]  &  0x4000) == 0x4000) {
				eeprom.InvertDCD = true;
			} else {
				eeprom.InvertDCD = false;
			}

			if ((eeData[5]  &  0x8000) == 0x8000) {
				eeprom.InvertRI = true;
			} else {
				eeprom.InvertRI = false;
			}

			// group 1 driver options
			short ad_driveCurrent = (short)(eeData[6] & 0x03);
			switch (ad_driveCurrent) {
			case 0:
				eeprom.AD_DriveCurrent = 0;
				break;
			case 1:
				eeprom.AD_DriveCurrent = 1;
				break;
			case 2:
				eeprom.AD_DriveCurrent = 2;
				break;
			case 3:
				eeprom.AD_DriveCurrent = 3;
			}
			if ((short)(eeData[6] & 0x04) == 0x04) {
				eeprom.AD_SlowSlew = true;
			} else {
				eeprom.AD_SlowSlew = false;
			}
			if ((short)(eeData[6] & 0x08) == 0x08) {
				eeprom.AD_SchmittInput = true;
			} else {
				eeprom.AD_SchmittInput = false;
			}

			// group 2 driver options
			short ac_driveCurrent = (short)((eeData[6] & 0x30) >> 4);
			switch (ac_driveCurrent) {
			case 0:
				eeprom.AC_DriveCurrent = 0;
				break;
			case 1:
				eeprom.AC_DriveCurrent = 1;
				break;
			case 2:
				eeprom.AC_DriveCurrent = 2;
				break;
			case 3:
				eeprom.AC_DriveCurrent = 3;
			}
			if ((short)(eeData[6] & 0x40) == 0x40) {
				eeprom.AC_SlowSlew = true;
			} else {
				eeprom.AC_SlowSlew = false;
			}
			if ((short)(eeData[6] & 0x80) == 0x80) {
				eeprom.AC_SchmittInput = true;
			} else {
				eeprom.AC_SchmittInput = false;
			}

			// other options
			eeprom.I2CSlaveAddress = eeData[10];
			eeprom.I2CDeviceID = eeData[11];
			eeprom.I2CDeviceID |= (eeData[12] & 0xff) << 16;

			// CBUS Options
			eeprom.CBus0 = (byte)(eeData[13] & 0xff);
			eeprom.CBus1 = (byte)((eeData[13] >> 8) & 0xff);
			eeprom.CBus2 = (byte)(eeData[14] & 0xff);
			eeprom.CBus3 = (byte)((eeData[14] >> 8) & 0xff);
			eeprom.CBus4 = (byte)(eeData[15] & 0xff);
			eeprom.CBus5 = (byte)((eeData[15] >> 8) & 0xff);
			eeprom.CBus6 = (byte)(eeData[16] & 0xff);

			/*
			 * The index where the data for the string descriptors is
			 * stored is indicated by a byte of one of the other words
			 */
			chipType = (short)(eeData[73] >> 8);
			// Unlike the 2232D with chipType 70, these pointers carry no 128 bias and are simply
			// halved.
			int startOffset = (eeData[7] & 0xff) / 2;
			eeprom.Manufacturer = readString(startOffset, eeData);
			startOffset = (eeData[8] & 0xff ) / 2;
			eeprom.Product = readString(startOffset, eeData);
			startOffset = (eeData[9] & 0xff ) / 2;
			eeprom.SerialNumber = readString(startOffset, eeData);

			return eeprom;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Returns 0 on success, 2 for a zero VID or PID and 1 otherwise. The initial image read sits
	 * outside the try block, so its exceptions are not caught here.
	 */
	@Override
	short writeEeprom(FT_EEPROM readable) {
		int[] eeDataDB = new int[wordCount];

		if(readable.getClass() != FT_EEPROM_X_Series.class) {
			return 1; // desired eeprom does not match current config
		}
		FT_EEPROM_X_Series eeprom = (FT_EEPROM_X_Series)readable;
		// read the entire EEPROM image
		for(short i = 0; i < wordCount; i++) {
			eeDataDB[i] = readWord(i);
		}

		try {
			// Word 0 is rebuilt from zero, so bits 4-5 read from the device are cleared.
			eeDataDB[0] = 0;

			/*
			 * bit 0: BCDEnable
			 * bit 1: BCDForceCBusPWREN
			 * bit 2: BCDDisableSleep
			 * bit 3: RS485EchoSuppress
			 */
			if (eeprom.BCDEnable) {
				eeDataDB[0] |= 1;
			}
			if (eeprom.BCDForceCBusPWREN) {
				eeDataDB[0] |= (1 << 1);
			}
			if (eeprom.BCDDisableSleep) {
				eeDataDB[0] |= (1 << 2);
			}
			if (eeprom.RS485EchoSuppress) {
				eeDataDB[0] |= (1 << 3);
			}

			/*
			 * bit 7: A_LoadVCP
			 */
			if (eeprom.A_LoadVCP) {
				eeDataDB[0] |= (1 << 7);
			}
			// bit 6: PowerSaveEnable
			if (eeprom.PowerSaveEnable) {
				boolean valid = false; // at least one CBUS pin must be set to 17
				valid |= eeprom.CBus0 == 17;
				valid |= eeprom.CBus1 == 17;
				valid |= eeprom.CBus2 == 17;
				valid |= eeprom.CBus3 == 17;
				valid |= eeprom.CBus4 == 17;
				valid |= eeprom.CBus5 == 17;
				valid |= eeprom.CBus6 == 17;
				if(valid) {
					eeDataDB[0] |= (1 << 6);
				} else {
					return 1; // invalid input received
				}
			}

			/*
			 * Word 1: VID
			 */
			eeDataDB[1] = (short)eeprom.VendorId;
			/*
			 * Word 2: PID
			 */
			eeDataDB[2] = (short)eeprom.ProductId;

			/*
			 * Word 3: bcdDevice
			 */
			eeDataDB[3] = 4096;

			// word 4 contains the configuration for power management
			eeDataDB[4] = encodePower(eeprom);

			// Word 5 starts from the shared encodeFlags bits. The X-series bits 4-15 are ORed on
			// top, matching the positions readEeprom decodes.
			eeDataDB[5] = encodeFlags(eeprom);
			/*
			 * Additional bits required for x series
			 */
			if (eeprom.FT1248ClockPolarity) {
				eeDataDB[5] |= (1 << 4);
			}
			if (eeprom.FT1248LSB) {
				eeDataDB[5] |= (1 << 5);
			}
			if (eeprom.FT1248FlowControl) {
				eeDataDB[5] |= (1 << 6);
			}
			if (eeprom.I2CDisableSchmitt) {
				eeDataDB[5] |= (1 << 7);
			}
			if (eeprom.InvertTXD) {
				eeDataDB[5] |= (1 << 8);
			}
			if (eeprom.InvertRXD) {
				eeDataDB[5] |= (1 << 9);
			}
			if (eeprom.InvertRTS) {
				eeDataDB[5] |= (1 << 10);
			}
			if (eeprom.InvertCTS) {
				eeDataDB[5] |= (1 << 11);
			}
			if (eeprom.InvertDTR) {
				eeDataDB[5] |= (1 << 12);
			}
			if (eeprom.InvertDSR) {
				eeDataDB[5] |= (1 << 13);
			}
			if (eeprom.InvertDCD) {
				eeDataDB[5] |= (1 << 14);
			}
			if (eeprom.InvertRI) {
				eeDataDB[5] |= (1 << 15);
			}

			eeDataDB[6] = 0x0;

			// A value of -1 is stored as 0. The drive current is ORed into bits 0-1 without
			// masking.
			byte ad_driveCurrent = eeprom.AD_DriveCurrent;
			if (ad_driveCurrent == -1) {
				ad_driveCurrent = 0;
			}
			eeDataDB[6] |= ad_driveCurrent;
			if (eeprom.AD_SlowSlew) {
				eeDataDB[6] |= (1 << 2);
			}
			if (eeprom.AD_SchmittInput) {
				eeDataDB[6] |= (1 << 3);
			}

			byte ac_driveCurrent = eeprom.AC_DriveCurrent;
			if (ac_driveCurrent == -1) {
				ac_driveCurrent = 0;
			}
			// The group 2 drive current goes into bits 4-5.
			eeDataDB[6] |= (short)(ac_driveCurrent << 4);
			if (eeprom.AC_SlowSlew) {
				eeDataDB[6] |= (1 << 6);
			}
			if (eeprom.AC_SchmittInput) {
				eeDataDB[6] |= (1 << 7);
			}

			// write strings; each call returns the next free offset
			int manufacturerStringOffset = writeString(eeprom.Manufacturer, eeDataDB, 80, 7, false);
			int productStringOffset = writeString(eeprom.Product, eeDataDB, manufacturerStringOffset, 8, false);
			if(eeprom.SerNumEnable) {
				writeString(eeprom.SerialNumber, eeDataDB, productStringOffset, 9, false);
			}

			// The inverse of readEeprom. The low 16 bits of the ID go to word 11 and the rest,
			// shifted arithmetically, to word 12.
			eeDataDB[10] = eeprom.I2CSlaveAddress;

			eeDataDB[11] = eeprom.I2CDeviceID & 0xffff;

			eeDataDB[12] = eeprom.I2CDeviceID >> 16;

			// Each CBus value of -1 becomes 0 before the pair is packed as low byte plus high byte
			// shifted by 8.
			byte cbus0 = eeprom.CBus0;
			if (cbus0 == -1) {
				cbus0 = 0;
			}
			byte cbus1 = eeprom.CBus1;
			if (cbus1 == -1) {
				cbus1 = 0;
			}
			eeDataDB[13] = (short)(cbus0 | (cbus1 << 8));

			byte cbus2 = eeprom.CBus2;
			if (cbus2 == -1) {
				cbus2 = 0;
			}
			byte cbus3 = eeprom.CBus3;
			if (cbus3 == -1) {
				cbus3 = 0;
			}
			eeDataDB[14] = (short)(cbus2 | (cbus3 << 8));

			byte cbus4 = eeprom.CBus4;
			if (cbus4 == -1) {
				cbus4 = 0;
			}
			byte cbus5 = eeprom.CBus5;
			if (cbus5 == -1) {
				cbus5 = 0;
			}
			eeDataDB[15] = (short)(cbus4 | (cbus5 << 8));

			byte cbus6 = eeprom.CBus6;
			if (cbus6 == -1) {
				cbus6 = 0;
			}
			eeDataDB[16] = (short)(cbus6);

			// VID and PID must be set
			if((eeDataDB[1] == 0) || (eeDataDB[2] == 0)) {
				return 2; // invalid vid/pid
			}

			// write the image and its checksum
			if(verifyChecksum(eeDataDB, wordCount-1)) {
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
	 * Reads from the first word after the serial string, as computed through getEepromSize, for
	 * numBytes bytes. It returns null for zero or for a count beyond the free space.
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
			// Output is low byte first. For an odd count, the last word's high byte is dropped.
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
		// Unlike the 2232D version, one extra word is counted after the serial string. For
		// example, word 9 = 0x1AA0 gives 160/2 + 26/2 + 1 = 94 words used and (128-2-94)*2 = 64
		// free bytes.
		int word = readWord((short)9);
		int txLength = ((word & 0x00ff)/2);
		txLength += ((word & 0xff00) >> 8)/2;
		txLength++;
		int numWordsUsed = txLength;
		return ((wordCount - 1 - 1 - numWordsUsed) * 2);
	}

	/**
	 * Overlays the input on the current image right after the strings, rejects a zero VID or PID,
	 * then rewrites the image and a fresh checksum. It returns input.length on success or 0
	 * otherwise.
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

			word = word << 8;
			word |= input[sourceOffset] & 0x00ff;
			sourceOffset += 2;
			fullEepromData[numWords] = word;
			numWords += 1;
		}
		if((fullEepromData[1] == 0) || (fullEepromData[2] == 0)) { // VID and PID must be set
			return 0;
		}
		if(verifyChecksum(fullEepromData, wordCount-1)) {
			return input.length;
		} else {
			return 0;
		}
	}

	/**
	 * Starts at 0xAAAA. For each written word it XORs in the word and rotates left by one bit.
	 * Only the low 16 bits reach the device, and higher bits never feed back into them. For
	 * example, 0xAAAA XOR 0 rotated gives 0x5555.
	 */
	boolean verifyChecksum(int[] eeDataDB, int terminator) {
		int dwCount = 0;
		int dwCheckSum = 0xAAAA;
		int dwRawData; // 16 bits
		int dwTerminator = terminator;

		/*
		 * Writes every word and folds it into the checksum;
		 * words 18 to 63 are skipped
		 */
		for(dwCount = 0; dwCount < dwTerminator; dwCount++) {
			// Words 18-63 are neither written nor folded into the checksum, so the device keeps
			// their existing contents.
			if(dwCount == 18) {
				dwCount = 64;
			}
			dwRawData = eeDataDB[dwCount];
			// Stops at the first failed write. Earlier words are already on the device and the
			// checksum word is not updated.
			if (!writeWord((short)dwCount, (short)dwRawData))
				return false;
			dwCheckSum = dwCheckSum ^ (short)dwRawData;
			dwCheckSum = ((dwCheckSum << 1)  |  ((dwCheckSum & 0x8000) > 0 ? 1 : 0));
		}

		// Callers pass wordCount-1, so the checksum lands in the last word, index 127.
		if (!writeWord((short)dwTerminator, (short)dwCheckSum))
			return false;

		return true;
	}

}
