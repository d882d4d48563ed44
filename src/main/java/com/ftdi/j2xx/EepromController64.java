/*
 * Handles a 64-word EEPROM image (words 0x00-0x3F) whose last word holds the checksum that
 * writeWordsChecked appends. Strings start at word 0x0A behind pointer words 0x07-0x09, and the
 * free space near the end of the image is a raw user area. getEepromSize measures that area from
 * the pointer words, and readRawData and writeRawData locate it the same way. Whole-image writes
 * read all 64 words from the chip first, patch the words they own and rewrite the image with a
 * fresh checksum.
 */
package com.ftdi.j2xx;

class EepromController64 extends EepromController{

	private FT_Device device;
	
	EepromController64(FT_Device device){
		super(device);
		this.device = device;
	}
	
	byte[] readRawData(int size){
	
		byte[] bytedata = new byte[size]; 
		
		if (size == 0 || size > getEepromSize())
			return null;
		
		// The user area lies just before the end of the EEPROM image
		final short EEPROM_DATAMAX = (short) 0x3F;
		final short EEPROM_MARGIN = (short) 1;
		// The start word depends on the free-area size rather than on size, so a smaller read
		// returns the front of the area; with 56 free bytes, reading starts at word 63 - 28 - 1 =
		// 34.
		int lastAddress = (EEPROM_DATAMAX - (getEepromSize()/2) - EEPROM_MARGIN) & 0x0000FFFF;

		int cIndex = 0;
		for (int i = 0; i < size; i += 2, lastAddress++) {
			short rawValue = (short) readWord((short) lastAddress);
			if (cIndex + 1 < size)
				bytedata[cIndex + 1] = (byte) ((rawValue & 0xFF00) >> 8);
			// Each word is unpacked low byte first; an odd size drops the last word's high byte.
			bytedata[cIndex] = (byte) (rawValue & 0xFF);
			cIndex += 2;
		}
		
		return bytedata;
	}
	
	int writeRawData(byte[] bytes){
		
		if (bytes.length > getEepromSize())
			return 0;
		
		int[] words = new int[0x40];
		
		for (int c = 0; c < 0x40; c++) {
			words[c] = readWord((short) c);
		}
		
		short lastAddress = (short) ((short) (0x3F - (getEepromSize() / 2) - 1) & 0x0000FFFF);
		
		for (int i = 0; i < bytes.length; i = i + 2, lastAddress++) {
			int rawValue = 0;
			rawValue = bytes[i] & 0xFF;
			if (i + 1 < bytes.length)
				rawValue = rawValue | (bytes[i + 1] & 0xFF) << 8;
			// Each byte pair is packed low byte first at the same start word that readRawData
			// uses.
			words[lastAddress] = rawValue;
		}
		// A zero vendor or product ID rejects the write; otherwise words 0..0x3E are written and
		// the checksum lands in 0x3F.
		if ((words[0x01] == 0 || words[0x02] == 0))
			return 0;
		else {
			if (writeWordsChecked(words, 0x3F))
				return bytes.length;
			else
				return 0;
		}
	}
	
	int getEepromSize(){	
		//Address (0x07) Manufacturer offset and size
		int mansize = (readWord((short) 0x07) & 0xFF00) >> 8;
		mansize /= 2;
		
		//Address (0x08) Product offset and size
		int prodsize = (readWord((short) 0x08) & 0xFF00) >> 8;
		prodsize /= 2;
		
		//Address (0x09) Serial number offset and size
		int sernumsize = (readWord((short) 0x09) & 0xFF00) >> 8;
		sernumsize /= 2;
		
		final short EEPROM_DATAMAX = 0x3F;
		final short EEPROM_RESERVED = 0x0A;
		
		// Each pointer's high byte is a descriptor's byte length, halved into words; e.g. 5, 9 and
		// 9 words give (63 - 10 - 1 - 5 - 1 - 9 - 9) * 2 = 56 bytes.
		int eepromSize = EEPROM_DATAMAX - EEPROM_RESERVED - 1;
				
		eepromSize -= mansize;
		eepromSize = eepromSize - 1;
		eepromSize -= prodsize;
		eepromSize -= sernumsize;
				
		eepromSize *= 2;
		
		return eepromSize;
	}
	
	short writeEeprom(FT_EEPROM eeprom){
	
		int dataMax=0;
		int indexPos = 0;
		int[] words;

		dataMax = 0x3F;
		
		words = new int[dataMax+1];
		
		// Returns 0 on success, 2 for a zero vendor or product ID and 1 otherwise; the exact class
		// check rejects FT_EEPROM subclasses.
		if (eeprom.getClass() != FT_EEPROM.class)
			return 1;

		try {

			for (int i = 0; i <= dataMax; i++) {
				words[i] = readWord((short) i);
			}

			words[0x01] = eeprom.VendorId;
			words[0x02] = eeprom.ProductId;
			words[0x03] = (int) device.deviceDescriptor.bcdDevice;
			words[0x04] = encodePower(eeprom);

			indexPos = writeString(eeprom.Manufacturer, words, 0x0A, 0x07, true);
			
			indexPos = writeString(eeprom.Product, words, indexPos, 0x08, true);
			// Without SerNumEnable, word 0x09 keeps the value read from the chip.
			if (eeprom.SerNumEnable)
				writeString(eeprom.SerialNumber, words, indexPos, 0x09, true);
			
			if ((words[0x01] == 0 || words[0x02] == 0))
				return 2;
			else {
				if (writeWordsChecked(words, dataMax)) {
					return 0;
				} else
					return 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	FT_EEPROM readEeprom() {
		
		FT_EEPROM eeprom = new FT_EEPROM();
		int dataMax=0;
		int indexPos = 0;
		int[] words; 

		dataMax = 0x3F;
		
		words = new int[dataMax+1];
		
		try {
			for (int i = 0; i <= dataMax; i++) {
				words[i] = readWord((short) i);
			}

			eeprom.VendorId = (short) words[0x01];
			eeprom.ProductId = (short) words[0x02];
			decodePower(eeprom, words[0x04]);

			indexPos = 0x0A;

			eeprom.Manufacturer = readString(indexPos, words);
			// Assumes the descriptors sit back to back, each taking one header word plus one word
			// per character.
			indexPos = indexPos + eeprom.Manufacturer.length() + 1;

			eeprom.Product = readString(indexPos, words);
			indexPos = indexPos + eeprom.Product.length() + 1;

			eeprom.SerialNumber = readString(indexPos, words);
			
		} catch (Exception e) {
			return null;
		}
		
		return eeprom;
	}
}
