/*
 * Converts between requested baud rates and the two-word divisor registers of FTDI chips, for both
 * a 3 MHz and a 12 MHz base clock. Each encoder turns a rate into an integer divisor in data[0],
 * with a fractional step in bits 14–15 and, for the finer steps, a flag in data[1]. The matching
 * decoder turns those registers back into a rate. The two validators encode, push a rounding
 * overflow up to the next whole divisor, decode, and accept the result only if it lies within
 * about 3% of the request.
 */
package com.ftdi.j2xx;

final class BaudRateCodec {
	/** 
	 * @category encoder 
	 */
	static final byte validateBaudRate(int baudRate, int[] data) {
		// Returns 255 when the encoder refuses the rate. Returns 0 when the fraction rounded past
		// the last step.
		byte state = encodeBaudRateBasic(baudRate, data);
		if (state == (byte)255) {
			return (byte)255;
		} else if (state == (byte)0) {
			// Drops the fraction and rounds the divisor up by one whole step, for example
			// 104|0xC000 becomes 105.
			data[0] = ((data[0] & ~0xC000) + 1);
		}

		state = (byte)1;
		int br = decodeBaudRateBasic(data[0], data[1]);
		int diff;
		int remainder;
		if (baudRate > br) {
				// The deviation is an integer percentage of the larger rate over the smaller one.
				// The remainder tells whether an exact 3 really is exact.
				diff =  (((baudRate * 100) / br) - 100);
				remainder = ((baudRate % br * 100) % br);
		} else {
				diff =	(((br * 100) / baudRate) - 100);
				remainder = ((br % baudRate * 100) % baudRate);
		}
		// Fails only above 3%, or at 3% with a leftover fraction. Example: 115200 encodes to
		// 104|0xC000, which decodes to 115251, so diff is 0 and the rate passes.
		if (diff >= 3 && (diff != 3 || remainder != 0)){
			state = (byte)0;
		}
		return state;
	}


	/** 
	 * @category decoder, 3 MHz base clock
	 */

	private static final int decodeBaudRate(int register1, int registre2, boolean hiSpeed) {
		if (register1 == 0)
			return 3000000;
		// The low 14 bits are the whole divisor. Scaling by 100 lets the fraction codes add
		// hundredths.
		int divisor = (register1 & ~0x0000C000);
		divisor *= 100;

		if (!hiSpeed)
		{
			// The fraction codes are 0x4000 = .50, 0x8000 = .25 and 0xC000 = .12.
			if ((register1 & 0x0000C000) == 0x00004000)
				divisor += 50;
			else if ((register1 & 0x0000C000) == 0x00008000)	
				divisor += 25;
			else if ((register1 & 0x0000C000) == 0x0000C000)
				divisor += 12;
		}
		else
		{
			// A non-zero second register selects the alternative eighths .375, .625, .75 and .875
			// for the same two bits.
			if (registre2 != 0x00000000)	
			{	
				switch (register1 & 0x0000C000)
				{
				case 0x00000000:
					divisor += 37;
					break;
				case 0x00004000:
					divisor += 62;
					break;
				case 0x00008000:
					divisor += 75;
					break;
				case 0x0000C000:
					divisor += 87;
					break;
				}
			}
			else
			{
				if ((register1 & 0x0000C000) == 0x00004000)
					divisor += 50;
				else if ((register1 & 0x0000C000) == 0x00008000)	
					divisor += 25;
				else if ((register1 & 0x0000C000) == 0x0000C000)
					divisor += 12;
			}
		}
		// 3 MHz times 100, divided by the divisor times 100.
		return (300000000 / divisor);
	}

	/**
	 *  @category encoder, 3 MHz base clock
	 *  */

	private static byte encodeBaudRate(int baudRate, int[] data, boolean hiSpeed) {
		
		if (baudRate == 0){
			return (byte)255;
		}
		// A divisor needing bit 14 or higher cannot fit beside the fraction bits, so it is
		// rejected with 255.
		int divisor = 3000000 / baudRate;
		if ((divisor & -16384) > 0){
			return (byte)255;
		}
		data[0] = divisor;
		data[1] = 0;
		// A divisor of 1 within 3% becomes register value 0, which the decoder reads as the full 3
		// MHz.
		if (data[0] == 1){
			if ((3000000 % baudRate) * 100 / baudRate <= 3){
				data[0] = 0;
			}
		}
		if (data[0] == 0){
			return (byte)1;
		}
		
		// The fractional part of the ideal divisor in whole percent, which chooses the nearest
		// fraction code below.
		int tmp = ((3000000 % baudRate) * 100 / baudRate);
		byte	state = (byte)1;
		if (!hiSpeed) { 
			if(tmp <= 6){
				tmp = 0;
				
			}else if(tmp <= 18){
				tmp = 49152;
			} else {
				if (tmp <= 37){
					tmp = 32768;
				} else if (tmp <= 75){ 
					tmp = 16384;
				} else {
					// A fraction above 75% has no code. It returns 0 so that the validator rounds
					// the divisor up.
					state = (byte)0;
					tmp = 0;
				}
			}
		}
		else{
			if (tmp <= 6){
				tmp = 0;
			} else if (tmp <= 18){
				tmp = 49152;
			} else if (tmp <= 31){
				tmp = 32768;
			} else if (tmp <= 43){
				data[1] = 1;
				tmp = 0;
			} else if (tmp <= 56){
				tmp = 16384;
			} else if (tmp <= 68){ 
				data[1] = 1;
				tmp = 16384;
			} else if (tmp <= 81)	{
				data[1] = 1;
				tmp = 32768;
			} else if (tmp <= 93){
				data[1] = 1;
				tmp = 49152;
			} else {
				state = (byte)0;
				tmp = 0;
			}
		}
		data[0] = (data[0] | tmp);
		return state;
	}


	/** 
	 * @category decoder, 12 MHz base clock
	 */

	private static int decodeBaudRateBasic(int register1, int register2) {
		// Values 0 and 1 are special: they mean 12 MHz and 8 MHz, not divisors.
		if (register1 == 0)
			return 12000000;
		if (register1 == 1)
			return 8000000;
		int divisor = (register1 & ~0x0000C000);
		divisor *= 100;
	  
		// Bit 1 of the second register is ignored. The encoder always sets it (value 2), so only
		// bit 0 picks the eighths table.
		if ((register2 & 0xFFFD) != 0)
		{	
			switch (register1 & 0x0000C000)
			{
			case 0x00000000:
				divisor += 37;
				break;
			case 0x00004000:
				divisor += 62;
				break;
			case 0x00008000:
				divisor += 75;
				break;
			case 0x0000C000:
				divisor += 87;
				break;
			}
		}
		else
		{
			if ((register1 & 0x0000C000) == 0x00004000)
			{
				divisor += 50;
			}
			else if ((register1 & 0x0000C000) == 0x00008000)	
				divisor += 25;
			else if ((register1 & 0x0000C000) == 0x0000C000)
				divisor += 12;
		}
		// 12 MHz times 100, divided by the divisor times 100.
		return (1200000000 / divisor);
	}

	/** 
	 * @category encoder, 12 MHz base clock
	 */

	private static byte encodeBaudRateBasic(int baudRate, int[] data) {
		
		if (baudRate == 0){
			return (byte)255;
		}
		int divisor = 12000000 / baudRate;
		if ((divisor & -16384) > 0){
			return (byte)255;
		}

		byte state = (byte)1;
		// Preset so that every successful path leaves bit 1 set in the second register.
		data[1] = 2;
		// Rates within ±3% of 12 MHz map to register 0, and those within ±3% of 8 MHz map to
		// register 1, which matches the decoder's special cases.
		if (baudRate < 11640000 || baudRate > 12360000){ 
			if (baudRate < 7760000 || baudRate > 8240000) { 
				data[0] = divisor;
				data[1] = 2;
				if (data[0] == 1){
					if ((12000000 % baudRate) * 100 / baudRate <= 3) {
						data[0] = 0;
					}
				}
				if (data[0] == 0){
					return (byte)1;
				}
				
				// Example: 115200 gives divisor 104 with remainder 19200, so tmp is 16 and falls
				// in the 0xC000 (.125) step.
				int tmp = ((12000000 % baudRate) * 100 / baudRate);
				if (tmp <= 6) {
					tmp = 0;
				} else if (tmp <= 18) { 
					tmp = 49152;
				} else {
					if (tmp <= 31) { 
						tmp = 32768;
					} else {
						if (tmp <= 43) {
							data[1] |= 1;
							tmp = 0;
						} else if (tmp <= 56) { 
							tmp = 16384;
						} else {
							if (tmp <= 68) {
								data[1] |= 1;
								tmp = 16384;
							} else {
								if (tmp <= 81) {
									data[1] |= 1;
									tmp = 32768;
								} else {
									if (tmp <= 93) {
										data[1] |= 1;
										tmp = 49152;
									} else { 
										state = (byte)0;
										tmp = 0;
									}
								}
							}
						}
					}
				}
				data[0] = data[0] | tmp;
			} else { 
				data[0] = 1;
				return state;
			}
		}
		else
		{	
			data[0] = 0;
			return state;
		}
		return state;	
	}


	/** 
	 * @category encode and validate, 3 MHz base clock
	 */

	static byte validateBaudRateFlag(int baudRate, int[] data, boolean hiSpeed) {
		// Same check as validateBaudRate, but through the 3 MHz encoder and decoder, with hiSpeed
		// choosing the fraction table.
		byte state = encodeBaudRate(baudRate, data, hiSpeed);
		if (state == (byte)255) {
			return (byte)255;
		}
		if (state == (byte)0){
			/* overflow */
			data[0] = ((data[0] & ~0xC000) + 1);
		}

		state = (byte)1;
		int br = decodeBaudRate(data[0], data[1], hiSpeed);
		int diff;
		int remainder;
		if (baudRate > br) {
				diff = (((baudRate * 100) / br) - 100);
				remainder = ((baudRate % br * 100) % br);
		} else {
				diff = (((br * 100) / baudRate) - 100);
				remainder = ((br % baudRate * 100) % baudRate);
		}
		if (diff >= 3 && (diff != 3 || remainder != 0)){
			state = (byte)0;
		}
		return state;
	}
}
