/*
 * Stand-in for the store's in-app billing service (the one the manifest's com.tmoney.vending.INBILLING
 * permission is for), which is not part of this project. No payment can be made here: every sale is
 * answered unpaid. Only a test's own call to answerPaidForTest may make it answer paid.
 */
package com.tmoney.vending;

import android.content.Context;

public final class BillingService {
	private static boolean sPaid = false;

	private BillingService() {
	}

	/** For tests only: the answer the next sales get. */
	public static void answerPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/** Asks to sell the product with this id; true when it was paid. */
	public static boolean sell(Context context, String productId) {
		return sPaid;
	}
}
