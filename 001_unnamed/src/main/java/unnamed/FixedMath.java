package unnamed;

public abstract class FixedMath
{
	/**
	 * Values are ints scaled by 4096, so 1.0 is 4096 and 2.5 is 10240.
	 */
	public static final int ONE = 1 << 12;

	public static final int HALF = ONE >> 1;

	/**
	 * Sine table for 0 to 90 degrees.
	 */
	private static final int[] sin = 
	{ 
		 0,  71,  142,  214,  285,  357,  428,  499,  570,  641,  711,  781,  851,  921,  990, 1060, 
		  1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 
		  2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 
		  3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 
		  3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020, 
		  4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096 
	};
	
	/**
	 * Prevent construction.
	 */
	private FixedMath()
	{
	}

	/**
	 * Convert an int to a fixed point value.
	 */
	public static int fromInt(int value)
	{
		// Only inputs from -524288 to 524287 survive the 12-bit shift unchanged.
		return value << 12;
	}

	/**
	 * Convert a number into a fixed point value.
	 * 
	 * Note: no error recovery is implemented.
	 */
	public static int fromString(String str)
	{
		int isNegative = 0;
		
		// An empty string throws StringIndexOutOfBoundsException here.
		if (str.charAt(0) == '-')
			isNegative = 1;
		
		int decimalPoint;
		// With no '.', the fraction term is ((-1 + 1) << 12) / 10000 = 0, so only the whole part
		// counts.
		String decimal = "-1";
		
		if ((decimalPoint = str.indexOf('.')) >= 0)
		{
			// Extract the decimal digits as a four digit number.
			decimal = str.substring(decimalPoint + 1, str.length());
			
			/* Pad to four digits. */
			while (decimal.length() < 4)
			{
				decimal += "0";
			}
			
			// Do we have too many digits? 
			if (decimal.length() > 4)
			{
				/* Truncate. */
				decimal = decimal.substring(0, 4);
			}
		}
		else
		{
			decimalPoint = str.length();
		}
		
		// Combine whole and fraction into result value.
		int result = (Integer.parseInt(str.substring(isNegative, decimalPoint)) << 12) + 
			 ((Integer.parseInt(decimal) + 1) << 12) / 10000;
		
		// The sign is applied after combining, so the digits after '-' are parsed as positive.
		// Example: "1.5" gives 4096 + (5001 << 12) / 10000 = 4096 + 2048 = 6144, and "-1.5" gives
		// -6144.
		return isNegative == 1 ? -result : result;
	}
	
	/**
	 * Convert a fixed point value back to an int, with rounding.
	 */
	public static int toInt(int value)
	{
		// Round to nearest instead of truncating. 
		if (value >= 0)
			value += HALF;
		else
			return -((HALF - value) >> 12);
		
		// Example: 1.5 (6144) gives (6144 + 2048) >> 12 = 2. The negative branch mirrors it, so
		// -1.5 gives -2 and halves round away from zero.
		return value >> 12;
	}

	/**
	 * Fixed point divide.
	 * 
	 * @param a
	 *            20.12 dividend.
	 * @param b
	 *            20.12 divisor.
	 * @return a/b as 20.12 fixed point.
	 */
	public static int divide(int a, int b)
	{
		boolean isNegative = false;

		if (b == ONE)
		{
			return a;
		}
		else if ((b & 4095) == 0)
		{
			// A whole-number divisor uses plain integer division: 2.5 (10240) / 2 (8192) = 5120,
			// which is 1.25. A zero divisor also lands here and throws ArithmeticException.
			return a / (b >> 12);
		}

		if (a < 0)
		{
			a = -a;
			isNegative = true;
		}
		
		if (b < 0)
		{
			b = -b;
			isNegative = !isNegative;
		}

		// Larger dividends give up fraction bits to avoid overflowing the shift.
		int shiftCount = 0;
		if (a > 413695) 
		{
			shiftCount = 3;
		}
		if (a > 4100095)
		{
			shiftCount = 4;
		}
		if (a > 8257535)
		{
			shiftCount = 6;
		}
		if (a > 32833535)
		{
			shiftCount = 8;
		}
		if (a > 132120575)
		{
			shiftCount = 10;
		}
		
		if (shiftCount > 0)
		{
			// Rounding offset for the dropped bits.
			int roundedHalf = 1 << (shiftCount - 1);
			
			a += roundedHalf;
			b += roundedHalf;
		}

		// Shift a by 12 minus the shift count, then divide by (b >> shiftCount).
		a <<= (12 - shiftCount);
		// Scaling a up by 2^(12 - s) and b down by 2^s gives a * 4096 / b. The result keeps the
		// 20.12 scale with fewer exact fraction bits.
		b >>= shiftCount;
		int quotient = a/b;
		return isNegative ? -quotient : quotient;
	}

	/**
	 * Fixed point multiply
	 * 
	 * @param a
	 *            20.12 multiplicand.
	 * @param b
	 *            20.12 multiplicand.
	 * @return a*b as 20.12 fixed point, with rounding.
	 */
	public static int multiply(int a, int b)
	{
		boolean isNegative = false;

		// If one of the values has zero fraction, do simple multiplication.
		if ((a & 4095) == 0)
		{
			// With a whole-number operand the product is exact: 2.0 (8192) * 1.5 (6144) = 2 * 6144
			// = 12288, which is 3.0.
			return (a >> 12) * b;
		}
		else if ((b & 4095) == 0)
		{
			return a * (b >> 12);
		}

		if (a < 0 && b > 0 || a > 0 && b < 0)
		{
			isNegative = true;
		}

		if (a < 0)
		{
			a = -a;
		}
		
		if (b < 0)
		{
			b = -b;
		}

		int shiftCount = 0;
		if (a > 413695 || b > 413695)
		{
			shiftCount = 2;
		}
		if (a > 4100095 || b > 4100095)
		{
			shiftCount = 4;
		}
		if (a > 41025535 || b > 41025535)
		{
			shiftCount = 6;
		}

		if (shiftCount > 0)
		{
			int roundedHalf = 1 << (shiftCount - 1);
			a += roundedHalf;
			b += roundedHalf;
		}

		// product = (i_1 + f_1).(i_2 + f_2)
		//        = i_1.i_2 + f_1.f_2 + i_1.f_2 + f_1.i_2
		// The mixed terms are shifted down first to keep them in range.
		int result = (((a >> 12) * (b >> 12)) << 12) 
				   + ((((a & 4095) * (b & 4095)) >> 12) 
				   + ((((a & ~4095) >> shiftCount) * ((b & 4095) >> shiftCount)) >> (12 - (shiftCount << 1))))
				   + ((((a & 4095) >> shiftCount) * ((b & ~4095) >> shiftCount)) >> (12 - (shiftCount << 1)));

		// check for overflow
		if (result < 0)
		{
			// Both operands are non-negative at this point, so a wrapped sum shows up as a
			// negative result.
			throw new ArithmeticException("Overflow");
		}

		return isNegative ? -result : result;
	}

	/**
	 * Fixed point addition.
	 */
	public static int add(int a, int b)
	{
		return a + b;
	}

	/**
	 * Fixed point subtraction.
	 */
	public static int subtract(int a, int b)
	{
		return a - b;
	}
}
