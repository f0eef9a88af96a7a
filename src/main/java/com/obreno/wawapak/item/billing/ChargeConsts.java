package com.obreno.wawapak.item.billing;

/**
 * Constants of the in-app billing exchange: the state of a purchase as the game server reports it,
 * and the answer codes ChargeObserver tells apart.
 */
public class ChargeConsts {
	public static enum PurchaseState {
		// The order is the wire value: 0 purchased, 1 canceled, 2 refunded.
		PURCHASED, CANCELED, REFUNDED;

		/**
		 * Maps a state code to its constant. A code outside the known range counts as CANCELED,
		 * so an unknown state never reads as a purchase.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	public static enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED;
	}
}
