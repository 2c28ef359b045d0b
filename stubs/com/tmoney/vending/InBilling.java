/*
 * Stand-in for the store's in-app billing (permission com.tmoney.vending.INBILLING): no store is part
 * of this build, so nothing is bought and every purchase answers unpaid.
 */
package com.tmoney.vending;

public class InBilling {
	private static boolean paid = false;

	public static boolean isPaid() {
		return paid;
	}

	public static boolean purchase() {
		return false;
	}
}
