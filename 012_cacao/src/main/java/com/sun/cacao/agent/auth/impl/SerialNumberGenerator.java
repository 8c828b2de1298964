package com.sun.cacao.agent.auth.impl;

import java.util.Random;

/**
 * Prints seeds for serial numbers of mbeans.
 * These seeds are 31 bit positive integers, space separated, one per
 * requested count (default 1).
 */
public class SerialNumberGenerator { 

	/**
	 * Accepts zero or one argument; the count must parse as an int of at least 1.
	 */
	public static void main(String[] args) {
		if ((args == null) || (args.length > 1)) {
			System.err.println("Usage : SerialNumberGenerator [<count>]");
			System.exit(1);
		}
		int count = 1;
		if (args.length == 1) {
			String strCount = args[0];
			try {
				count = Integer.parseInt(strCount);
			} catch (Exception e) {
				System.err.println("Invalid count [" + strCount + "]");
				System.exit(1);
			}
		}
		if (count < 1) {
			System.err.println("<count> must be strictly positive");
			System.exit(1);
		}
		Random rand = new Random();
		for (int i = 0; i < count; i++) {
			// The value is in the range 0 to Integer.MAX_VALUE - 1, so it is never negative.
			System.out.print(rand.nextInt(Integer.MAX_VALUE));
			// Values are separated by single spaces and the line ends with one newline.
			if (i < count - 1) 
				System.out.print(" ");
			else
				System.out.println();
		}
		System.exit(0);
	}
}
