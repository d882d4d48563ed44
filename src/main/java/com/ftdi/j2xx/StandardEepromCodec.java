/*
 * Reads and writes a 64-word configuration EEPROM for devices without a type-specific layout. The
 * structured path fills a plain FT_EEPROM from VID, PID, power settings and three strings stored
 * one after another from word 10. The raw path uses the free area after those strings, sized from
 * the string lengths in the high bytes of words 7–9.
 */
package com.ftdi.j2xx;

class StandardEepromCodec extends EepromController {
	StandardEepromCodec(FT_Device device) {
		super(device);
	}

	@Override
	int getEepromSize() {
		int size = 63;
		// Ten header words plus each string's word count and one word per string pointer are taken
		// from 63. The result is doubled to give bytes.
		size -= ((readWord((short) 7) & 0xFF00) >> 8) / 2 + 10;
		size -= ((readWord((short) 8) & 0xFF00) >> 8) / 2 + 1;
		size--;
		size -= ((readWord((short) 9) & 0xFF00) >> 8) / 2;
		return size * 2;
	}

	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM eeprom = new FT_EEPROM();
		int[] data = new int[64];
		try {
			for (int i = 0; i < 64; ++i)
				data[i] = readWord((short) i);

			eeprom.VendorId = (short) data[1];
			eeprom.ProductId = (short) data[2];
			decodePower(eeprom, data[4]);
			eeprom.Manufacturer = readString(10, data);

			// The strings are laid out back to back, so each one starts after the previous
			// string's length plus one word.
			int offset = 10 + eeprom.Manufacturer.length() + 1;
			eeprom.Product = readString(offset, data);

			offset += eeprom.Product.length() + 1;
			eeprom.SerialNumber = readString(offset, data);
		} catch (Exception ex) {
			eeprom = null;
		}
		return eeprom;
	}

	@Override
	short writeEeprom(FT_EEPROM eeprom) {
		int[] data = new int[64];
		// Only the exact FT_EEPROM class is accepted.
		if (eeprom.getClass() != FT_EEPROM.class) {
			return 1;
		}
		try {
			int offset;

			// The existing words are not read back first, so every word not set here is written as
			// zero.
			data[1] = eeprom.VendorId;
			data[2] = eeprom.ProductId;
			data[3] = 0x0200;
			data[4] = encodePower(eeprom);

			offset = 10;
			// The next string's offset is the returned offset plus the string's length plus two.
			offset = writeString(eeprom.Manufacturer, data, offset, 7, true)
					+ (eeprom.Manufacturer.length() + 2);

			offset = writeString(eeprom.Product, data, offset, 8, true)
					+ (eeprom.Product.length() + 2);

			if (eeprom.SerNumEnable) {
				offset = writeString(eeprom.SerialNumber, data, offset, 9,
						true) + (eeprom.SerialNumber.length() + 2);
			}

			if (data[1] == 0 ||	data[2] == 0) { // Invalid VID or PID?
				return 2;
			}

			// Return codes are 1 for a wrong type, failed write or exception, 2 for a zero VID or
			// PID, and 0 otherwise.
			if (writeWordsChecked(data, 63) != true){
				return 1;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return 1;
		}

		return 0;
	}

	@Override
	byte[] readRawData(int size) {
		byte[] data = new byte[size];
		// Allows one byte less than getEepromSize reports.
		if (size == 0 || size > (getEepromSize() -1)) {
			return null;
		}

		// The free area starts just after the strings, at 63 minus half the size, minus one.
		short address = (short)(63 - getEepromSize() / 2);
		address--;
		for (int i = 0; i < size; i += 2) {
			int val = readWord(address++);
			if ((i + 1) < size) {
				data[i + 1] = (byte) ((val & 0xFF00) >> 8);
			}
			// The low byte comes first. With an odd size, the last word's high byte is dropped.
			data[i] = (byte) ((val & 0xFF));
		}
		return data;
	}

	@Override
	int writeRawData(byte[] data) {
		if (data.length > getEepromSize()) {
			return 0;
		}

		// The full contents are read first, so words outside the raw area are written back
		// unchanged.
		int[] oldwords = new int[64];
		for (short i = 0; i < 64; ++i) {
			oldwords[i] = readWord(i);
		}

		short address = (short)(63 - getEepromSize() / 2);
		address--;
		for (int i = 0; i < data.length; i += 2) {
			int val = (data[i] & 0xFF);
			if ((i + 1) < data.length) {
				val |= ((data[i + 1] & 0xFF) << 8);
			}
			oldwords[address++] = val;
		}

		// A raw write that would leave VID or PID at zero is refused with 0.
		if (oldwords[1] == 0 || oldwords[2] == 0) { // Invalid VID or PID?
			return 0;
		}

		if (writeWordsChecked(oldwords, 63) != true) {
			return 0;
		}
		return data.length;
	}
}

/* vim: set ts=4: */
