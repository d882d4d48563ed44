package com.ftdi.j2xx;

/**
 * Encodes and decodes the FT_EEPROM_4232H word layout.
 */
class a_2 extends b_2 {
  a_2(FT_Device ft_device) throws D2xxManager.D2xxException {
    super(ft_device);
    for__2((byte) 12);
  }

  @Override
  byte[] break__2(int numberOfBytes) {
    byte[] result = new byte[numberOfBytes];

    if (numberOfBytes != 0 && numberOfBytes <= case__2()) {
      // The area ends two words before for__2. For example, with for__2 128 and case__2() 20 it
      // starts at word 116.
      int offset = for__2 - case__2() / 2 - 1 - 1;

      for (int i = 0; i < result.length; i += 2) {
        int word = catch__2((short) offset++);
        if (i + 1 < result.length) result[i + 1] = (byte) ((word & 0xff00) >> 8);
        result[i] = (byte) (word & 0xff);
      }
    } else {
      result = null;
    }

    return result;
  }

  @Override
  int case__2() {
    // Both bytes of word 9 are halved into word counts, plus one. For example, 0x1A20 gives
    // 16+13+1=30 words, and with for__2 128 that is (128-2-30)*2=192 bytes.
    int tempWordRead = catch__2((short) 9);
    // words taken by the string descriptors
    int stringWords = (tempWordRead & 0xff) / 2 + ((tempWordRead & 0xff00) >> 8) / 2 + 1;
    return (for__2 - 1 - 1 - stringWords) * 2;
  }

  @Override
  short else__2(FT_EEPROM ee) {
    int[] data = new int[for__2];
    // Uses an exact class match, so subclasses of FT_EEPROM_4232H are rejected with 1.
    if (ee.getClass() != FT_EEPROM_4232H.class) return 1;

    FT_EEPROM_4232H ee2 = (FT_EEPROM_4232H) ee;
    try {
      // Construct the EE data from ee
      data[0] = 0;

      // set class serial load flags
      if (ee2.AL_LoadVCP) data[0] |= 0x0008;
      if (ee2.BL_LoadVCP) data[0] |= 0x0080;
      if (ee2.AH_LoadVCP) data[0] |= 0x0800;
      if (ee2.BH_LoadVCP) data[0] |= 0x8000;

      // set VID, PID
      data[1] = ee2.VendorId;
      data[2] = ee2.ProductId;
      data[3] = 0x0800;

      // Set power management flags
      data[4] = final__2(ee);

      // Set Configuration (interface) flags
      data[5] = class__2(ee);

      // Set the RS485 VCP level flags as well
      if (ee2.AL_LoadRI_RS485) data[5] = (short) (data[5] | 0x1000);
      if (ee2.AH_LoadRI_RS485) data[5] = (short) (data[5] | 0x2000);
      if (ee2.BL_LoadRI_RS485) data[5] = (short) (data[5] | 0x4000);
      if (ee2.BH_LoadRI_RS485) data[5] = (short) (data[5] | 0x8000);

      // Set the Pin usages...
      data[6] = 0;
      // Channel A Low Pins
      data[6] |= ee2.AL_DriveCurrent == -1 ? 0 : ee2.AL_DriveCurrent;
      if (ee2.AL_SlowSlew) data[6] |= 0x04;
      if (ee2.AL_SchmittInput) data[6] |= 0x08;
      data[6] |= (short) (ee2.AH_DriveCurrent == -1 ? 0 : ee2.AH_DriveCurrent << 4);
      if (ee2.AH_SlowSlew) data[6] |= 0x40;
      if (ee2.AH_SchmittInput) data[6] |= 0x80;
      data[6] |= (short) (ee2.BL_DriveCurrent == -1 ? 0 : ee2.BL_DriveCurrent << 8);
      if (ee2.BL_SlowSlew) data[6] |= 0x0400;
      if (ee2.BL_SchmittInput) data[6] |= 0x0800;
      data[6] |= (short) (ee2.BH_DriveCurrent == -1 ? 0 : ee2.BH_DriveCurrent << 12);
      if (ee2.BH_SlowSlew) data[6] |= 0x4000;
      if (ee2.BH_SchmittInput) data[6] |= 0x8000;

      boolean unicode;
      int pos;

      // The string start word and the encoding follow if__3. pos returned by each const__2 call is
      // where the next string begins, so the order Manufacturer, Product, Serial matters.
      if (if__3 == 70) {
        unicode = true;
        pos = 13;
      } else {
        unicode = false;
        pos = 77;
      }

      // Write the strings and seek the last location
      pos = const__2(ee2.Manufacturer, data, pos, 7, unicode);
      pos = const__2(ee2.Product, data, pos, 8, unicode);
      if (ee2.SerNumEnable) {
        const__2(ee2.SerialNumber, data, pos, 9, unicode);
      }

      // Set the TPR drive fields

      switch (ee2.TPRDRV) {
        // TPRDRV values 0–3 go to bits 3–4 of word 11. Other values write 0.
        case 0:
          data[0xb] = 0;
          break;
        case 1:
          data[0xb] = 0x08;
          break;
        case 2:
          data[0xb] = 0x10;
          break;
        case 3:
          data[0xb] = 0x18;
          break;
        default:
          data[0xb] = 0;
          break;
      }

      // Set the chip type designation
      data[12] = if__3;

      // check for invalid VID/PID
      if (data[1] == 0 || data[2] == 0) {
        return 2;
      }

      if (!goto__2(data, this.for__2 - 1)) return 1;

    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }

    return 0;
  }

  @Override
  int super__2(byte[] buffer) {
    if (buffer.length > case__2()) return 0;

    int[] words = new int[this.for__2];

    // All words are read first, so words outside the area are written back unchanged.
    for (short i = 0; i < for__2; i++) {
      words[i] = catch__2(i);
    }

    short offset = (short) (for__2 - case__2() / 2 - 1 - 1);
    for (int i = 0; i < buffer.length; i += 2) {
      // The even byte goes to the low half and the odd byte to the high half. An odd length pads
      // the high half with 0.
      words[offset++] =
          ((i + 1 < buffer.length) ? (buffer[i + 1] & 0xff) : 0) << 8 | (buffer[i] & 0xff);
    }

    if (words[1] == 0 || words[2] == 0) {
      return 0;
    }

    if (!goto__2(words, for__2 - 1)) {
      return 0;
    }

    return buffer.length;
  }

  @Override
  FT_EEPROM this__2() {
    FT_EEPROM_4232H eeprom = new FT_EEPROM_4232H();
    int[] tempData = new int[for__2];

    // When new__2 is set, the structure is returned without reading any words.
    if (new__2) {
      // Blank EEPROM detected, just return an empty structure
      return eeprom;
    }

    try {
      for (short i = 0; i < for__2; i++) {
        tempData[i] = catch__2(i);
      }

      // Decode bus configuration bits

      // AL
      if ((short) ((tempData[0] & 0x08) >> 3) == 1) {
        // VCP enabled
        eeprom.AL_LoadVCP = true;
        eeprom.AL_LoadD2XX = false;
      } else {
        // VCP disabled
        eeprom.AL_LoadVCP = false;
        eeprom.AL_LoadD2XX = true;
      }

      // BL
      if ((short) ((tempData[0] & 0x80) >> 7) == 1) {
        // VCP enabled
        eeprom.BL_LoadVCP = true;
        eeprom.BL_LoadD2XX = false;
      } else {
        // VCP disabled
        eeprom.BL_LoadVCP = false;
        eeprom.BL_LoadD2XX = true;
      }

      // AH

      if ((short) ((tempData[0] & 0x800) >> 11) == 1) {
        // VCP enabled
        eeprom.AH_LoadVCP = true;
        eeprom.AH_LoadD2XX = false;
      } else {
        // VCP disabled
        eeprom.AH_LoadVCP = false;
        eeprom.AH_LoadD2XX = true;
      }
      // BH
      if ((short) ((tempData[0] & 0x8000) >> 15) == 1) {
        // VCP enabled
        eeprom.BH_LoadVCP = true;
        eeprom.BH_LoadD2XX = false;
      } else {
        // VCP disabled
        eeprom.BH_LoadVCP = false;
        eeprom.BH_LoadD2XX = true;
      }

      // Decode VID PID, DeviceId, and power management options
      // copy VID PID and ProductId
      eeprom.VendorId = (short) tempData[1];
      eeprom.ProductId = (short) tempData[2];

      // Set power management options
      try__2(eeprom, tempData[4]);

      // Decode flags from second word of EEPROM
      if__3(eeprom, tempData[5]);

      // The RS485 flags are only ever set to true here, never cleared.
      if ((tempData[5] & 0x1000) == 0x1000) {
        // RS485 mode
        eeprom.AL_LoadRI_RS485 = true;
      } // else UART mode

      if ((tempData[5] & 0x2000) == 0x2000) {
        // RS485 mode
        eeprom.AH_LoadRI_RS485 = true;
      } // else UART mode

      if ((tempData[5] & 0x4000) == 0x4000) {
        // RS485 mode
        eeprom.BL_LoadRI_RS485 = true;
      } // else UART mode

      if ((tempData[5] & 0x8000) == 0x8000) {
        // RS485 mode
        eeprom.BH_LoadRI_RS485 = true;
      } // else UART mode

      // Decode the pin usage and drive current bits
      // Channel A Low Pins
      switch ((short) (tempData[6] & 0x03)) {
        case 0:
          eeprom.AL_DriveCurrent = 0;
          break;
        case 1:
          eeprom.AL_DriveCurrent = 1;
          break;
        case 2:
          eeprom.AL_DriveCurrent = 2;
          break;
        case 3:
          eeprom.AL_DriveCurrent = 3;
          break;
      }

      if ((short) (tempData[6] & 0x04) == 0x04) {
        eeprom.AL_SlowSlew = true;
      } else {
        eeprom.AL_SlowSlew = false;
      }

      if ((short) (tempData[6] & 0x08) == 0x08) {
        eeprom.AL_SchmittInput = true;
      } else {
        eeprom.AL_SchmittInput = false;
      }

      // Channel A High Pins
      switch ((short) ((tempData[6] & 0x30) >> 4)) {
        case 0:
          eeprom.AH_DriveCurrent = 0;
          break;
        case 1:
          eeprom.AH_DriveCurrent = 1;
          break;
        case 2:
          eeprom.AH_DriveCurrent = 2;
          break;
        case 3:
          eeprom.AH_DriveCurrent = 3;
          break;
      }

      if ((short) (tempData[6] & 0x40) == 0x40) {
        eeprom.AH_SlowSlew = true;
      } else {
        eeprom.AH_SlowSlew = false;
      }

      if ((short) (tempData[6] & 0x80) == 0x80) {
        eeprom.AH_SchmittInput = true;
      } else {
        eeprom.AH_SchmittInput = false;
      }

      // Channel B Low Pins
      switch ((short) ((tempData[6] & 0x300) >> 8)) {
        case 0:
          eeprom.BL_DriveCurrent = 0;
          break;
        case 1:
          eeprom.BL_DriveCurrent = 1;
          break;
        case 2:
          eeprom.BL_DriveCurrent = 2;
          break;
        case 3:
          eeprom.BL_DriveCurrent = 3;
          break;
      }

      if ((short) (tempData[6] & 0x400) == 0x400) {
        eeprom.BL_SlowSlew = true;
      } else {
        eeprom.BL_SlowSlew = false;
      }

      if ((short) (tempData[6] & 0x800) == 0x800) {
        eeprom.BL_SchmittInput = true;
      } else {
        eeprom.BL_SchmittInput = false;
      }

      // Channel B High Pins
      switch ((short) ((tempData[6] & 0x3000) >> 12)) {
        case 0:
          eeprom.BH_DriveCurrent = 0;
          break;
        case 1:
          eeprom.BH_DriveCurrent = 1;
          break;
        case 2:
          eeprom.BH_DriveCurrent = 2;
          break;
        case 3:
          eeprom.BH_DriveCurrent = 3;
          break;
      }

      if ((short) (tempData[6] & 0x4000) == 0x4000) {
        eeprom.BH_SlowSlew = true;
      } else {
        eeprom.BH_SlowSlew = false;
      }

      if ((short) (tempData[6] & 0x8000) == 0x8000) {
        eeprom.BH_SchmittInput = true;
      } else {
        eeprom.BH_SchmittInput = false;
      }

      // Read the TPR drive fields
      // mask out the bits relating to TPRDRV
      short drive = (short) ((tempData[0xb] & 0x18) >> 3);

      if (drive < 4) {
        eeprom.TPRDRV = drive;
      } else {
        // i.e. 4, 5, 6 or 7
        eeprom.TPRDRV = 0; // Set to program safe default value
      }

      // Decode the strings

      int startOffset = 0x80;
      // The low bytes of words 7–9 are byte values halved to word counts. When if__3 is 70, 0x80
      // is removed first, for example 0x9A gives (154-128)/2=13.
      int l = tempData[7] & 0xff;
      if (if__3 == 70) {
        l -= startOffset;
        l /= 2; // number of WCHARs
        eeprom.Manufacturer = new__2(l, tempData);
        int s = tempData[8] & 0xff;
        s -= startOffset;
        s /= 2;
        eeprom.Product = new__2(s, tempData);
        s = tempData[9] & 0xff;
        s -= startOffset;
        s /= 2;
        eeprom.SerialNumber = new__2(s, tempData);
      } else {
        l /= 2;
        // Read the strings
        eeprom.Manufacturer = new__2(l, tempData);
        int s = tempData[8] & 0xff;
        s /= 2;
        eeprom.Product = new__2(s, tempData);
        s = tempData[9] & 0xff;
        s /= 2;
        eeprom.SerialNumber = new__2(s, tempData);
      }
    } catch (Exception e) {
      // Any failure while decoding returns null rather than a partly filled structure.
      eeprom = null;
    }

    return eeprom;
  }
}
