/*
 * Reads and writes the configuration EEPROM of an FT245R-type device as 80 16-bit words. The
 * structured path reads every word, unpacks flags, pin settings and three strings into an
 * FT_EEPROM_245R, and packs them back over the words it has just read. The raw path uses the free
 * area after the strings, whose size getEepromSize derives from the string lengths stored in words
 * 7–9. Writes raise the device's latency timer to 0x77 and put the previous value back afterwards.
 */
package com.ftdi.j2xx;

class Eeprom245RCodec extends EepromController {
	/**
	 * The device passed to this instance's constructor.
	 */
	private FT_Device device;

	Eeprom245RCodec(FT_Device device) {
		super(device);
		this.device = device;
	}

	@Override
	int getEepromSize() {
		// The high byte of words 7, 8 and 9 holds each string's byte length. Example: lengths 10,
		// 20 and 18 give 63−5−12−10−1−9−1 = 25 free words, or 50 bytes.
		int size = 63;
		size -= ((readWord((short) 7) & 0xFF00) >> 8) / 2;
		size -= 12;
		size -= ((readWord((short) 8) & 0xFF00) >> 8) / 2;
		size--;
		size -= ((readWord((short) 9) & 0xFF00) >> 8) / 2;
		size--;
		return size * 2;
	}

	@Override
	boolean writeWord(short offset, short val) {
		int value = val & 0xFFFF;
		// Masking keeps the value and index as unsigned 16-bit quantities for the control request.
		int index = offset & 0xFFFF;

		if (offset >= 1024)
			return false;

		// Raise the USB latency timer for the write, then restore it
		byte latency = device.getLatencyTimer();
		device.setLatencyTimer((byte)0x77);

		// A vendor host-to-device request 0x91, with the word in value and its address in index.
		// It counts as success only when the transfer returns 0.
		boolean rv = (device.getUsbConnection().controlTransfer(0x40, 0x91, value, index, null, 0, 0) == 0);	

		device.setLatencyTimer(latency);
		return rv;
	}

	@Override
	FT_EEPROM readEeprom() {
		FT_EEPROM_245R eeprom = new FT_EEPROM_245R();
		int[] data = new int[80];
		try {
			for (int i = 0; i < 80; ++i)
				data[i] = readWord((short) i);

			// Word 0's low byte carries the HighIO, LoadVCP and ExternalOscillator bits.
			if ((data[0] & 0x04) == 0x04)
				eeprom.HighIO = true;
			else
				eeprom.HighIO = false;

			if ((data[0] & 0x08) == 0x08)
				eeprom.LoadVCP = true;
			else
				eeprom.LoadVCP = false;

			if ((data[0] & 0x02) == 0x02)
				eeprom.ExternalOscillator = true;
			else
				eeprom.ExternalOscillator = false;

			eeprom.VendorId = (short) data[1];
			eeprom.ProductId = (short) data[2];
			decodePower(eeprom, data[4]);
			decodeFlags(eeprom, data[5]);

			// The high byte of word 5 holds one inversion bit per UART line, from TXD at bit 8 to
			// RI at bit 15.
			if ((data[5] & 0x0100) == 0x0100)
				eeprom.InvertTXD = true;
			else
				eeprom.InvertTXD = false;

			if ((data[5] & 0x0200) == 0x0200)
				eeprom.InvertRXD = true;
			else
				eeprom.InvertRXD = false;

			if ((data[5] & 0x0400) == 0x0400)
				eeprom.InvertRTS = true;
			else
				eeprom.InvertRTS = false;

			if ((data[5] & 0x0800) == 0x0800)
				eeprom.InvertCTS = true;
			else
				eeprom.InvertCTS = false;

			if ((data[5] & 0x1000) == 0x1000)
				eeprom.InvertDTR = true;
			else
				eeprom.InvertDTR = false;

			if ((data[5] & 0x2000) == 0x2000)
				eeprom.InvertDSR = true;
			else
				eeprom.InvertDSR = false;

			if ((data[5] & 0x4000) == 0x4000)
				eeprom.InvertDCD = true;
			else
				eeprom.InvertDCD = false;

			if ((data[5] & 0x8000) == 0x8000)
				eeprom.InvertRI = true;
			else
				eeprom.InvertRI = false;

			// Word 10 packs CBus0–CBus3 as four nibbles. CBus4 sits in the low byte of word 11.
			eeprom.CBus0 = (byte) (data[10] & 0x0F);
			eeprom.CBus1 = (byte) ((data[10] & 0x00F0) >> 4);
			eeprom.CBus2 = (byte) ((data[10] & 0x0F00) >> 8);
			eeprom.CBus3 = (byte) ((data[10] & 0xF000) >> 12);
			eeprom.CBus4 = (byte) (data[11] & 0x00FF);

			/* String locations come from the stored offsets */
			int Manufacturer_offset = (data[7] & 0x00FF);
			// The low byte of each pointer is a byte address with 0x80 set. Example: 0x98 becomes
			// word (0x98−0x80)/2 = 12.
			Manufacturer_offset = (Manufacturer_offset - 0x80) / 2;

			int Product_offset = (data[8] & 0x00FF);
			Product_offset = (Product_offset - 0x80) / 2;

			int Serial_offset = (data[9] & 0x00FF);
			Serial_offset = (Serial_offset - 0x80) / 2;

			eeprom.Manufacturer = readString(Manufacturer_offset, data);
			eeprom.Product = readString(Product_offset, data);
			eeprom.SerialNumber = readString(Serial_offset, data);

		} catch (Exception ex) {
			// Any failure while reading or parsing yields null rather than a partly filled object.
			eeprom = null;
		}

		return eeprom;
	}

	@Override
	short writeEeprom(FT_EEPROM eeprom) {
		int[] data = new int[80];
		// Only the exact FT_EEPROM_245R class is accepted, so a subclass also gets 1.
		if (eeprom.getClass() != FT_EEPROM_245R.class) {
			return 1;
		}

		FT_EEPROM_245R _245r = (FT_EEPROM_245R) eeprom;
		try {
			// Reading the current contents first keeps the words that are not rewritten below.
			for (short i = 0; i < 80; ++i)
				data[i] = readWord(i);

			// Keeps word 0's high byte and rebuilds its flag bits from scratch.
			data[0] &= 0xFF00;
			if (_245r.HighIO == true)
				data[0] |= 0x04;
			if (_245r.LoadVCP == true)
				data[0] |= 0x08;
			if (_245r.ExternalOscillator == true)
				data[0] |= 0x02;
			else
				data[0] &= 0xFFFD;

			data[1] = _245r.VendorId;
			data[2] = _245r.ProductId;
			data[3] = 0x0600;

			data[4] = encodePower(eeprom);

			int flags = encodeFlags(eeprom);
			if (_245r.InvertTXD == true)
				flags |= 0x0100;
			if (_245r.InvertRXD == true)
				flags |= 0x0200;
			if (_245r.InvertRTS == true)
				flags |= 0x0400;
			if (_245r.InvertCTS == true)
				flags |= 0x0800;
			if (_245r.InvertDTR == true)
				flags |= 0x1000;
			if (_245r.InvertDSR == true)
				flags |= 0x2000;
			if (_245r.InvertDCD == true)
				flags |= 0x4000;
			if (_245r.InvertRI == true)
				flags |= 0x8000;
			data[5] = flags;

			data[10] = _245r.CBus0 | (_245r.CBus1 << 4) | (_245r.CBus2 << 8) | (_245r.CBus3 << 12);
			data[11] = _245r.CBus4;
			// The strings are packed from word 12. Each writeString call returns the next free
			// word and records its pointer in word 7, 8 or 9.
			int offset = 12;
			offset = writeString(_245r.Manufacturer, data, offset, 7, true);

			offset = writeString(_245r.Product, data, offset, 8, true);

			if (_245r.SerNumEnable == true) {
				writeString(_245r.SerialNumber, data, offset, 9, true);
			}

			// Checked after packing but before any write, so a zero VID or PID leaves the device
			// untouched.
			if (data[1] == 0 || data[2] == 0) // Invalid VID or PID?
			{
				return 2;
			}

			byte latency = device.getLatencyTimer();
			device.setLatencyTimer((byte) 0x77);
			boolean rv;
			try {
				rv = writeWordsChecked(data, 80);
			} finally {
				device.setLatencyTimer(latency);
			}

			if (rv != true){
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
		if (size == 0 || size > getEepromSize()) {
			return null;
		}

		// The raw area starts right after the strings. Example: a 50-byte area starts at word
		// 63−25−1 = 37.
		int address = 63 - getEepromSize() / 2;
		address--;
		// Each word yields its low byte, then its high byte. With an odd size, the last high byte
		// is dropped.
		for (int i = 0; i < size; i += 2) {
			int val = readWord((short) address++);
			if ((i + 1) < size) {
				data[i + 1] = (byte) ((val & 0xFF00) >> 8);
			}
			data[i] = (byte) ((val & 0xFF));
		}
		return data;
	}

	@Override
	int writeRawData(byte[] data) {
		if (data.length > getEepromSize()) {
			return 0;
		}

		int[] oldwords = new int[80];
		for (short i = 0; i < 80; ++i) {
			oldwords[i] = readWord(i);
		}

		short address = (short)(63 - getEepromSize() / 2);
		address--;
		for (int i = 0; i < data.length; i += 2) {
			// Bytes pair up low byte first. An odd final byte fills only the low half of its word.
			int val = (data[i] & 0xFF);
			if ((i + 1) < data.length) {
				val |= ((data[i + 1] & 0xFF) << 8);
			}
			oldwords[address++] = val;
		}

		if (oldwords[1] == 0 || oldwords[2] == 0) { // Invalid VID or PID?
			return 0;
		}

		byte latency = device.getLatencyTimer();
		device.setLatencyTimer((byte) 0x77);
		// Only the first 63 words are passed to the checked write. The return value is the byte
		// count on success and 0 on failure.
		boolean rv = writeWordsChecked(oldwords, 63);
		device.setLatencyTimer(latency);
		if (!rv) {
			return 0;
		}
		return data.length;
	}
}
/* vim: set ts=4 noet: */
