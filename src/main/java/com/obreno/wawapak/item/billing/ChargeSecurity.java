package com.obreno.wawapak.item.billing;

/**
 * The pending store order and the purchases the game server has verified. The server checks each
 * purchase itself; the client only keeps the product of the order it sent and the nonce the server
 * issued for it.
 */
public class ChargeSecurity {
	/**
	 * Product of the order sent last (ChargeManager.googleCharge), requested once the nonce arrives.
	 */
	public static String productID;

	/**
	 * Nonce the game server returned for that order (generic reply 0x640112).
	 */
	public static long nonce;

	/**
	 * One purchase as the game server reported it (message 0x640113).
	 */
	public static class VerifiedPurchase {
		public ChargeConsts.PurchaseState purchaseState;
		public String notificationId;
		public String productId;
		public String orderId;
		public long purchaseTime;
		public String developerPayload;

		public VerifiedPurchase(ChargeConsts.PurchaseState purchaseState, String notificationId,
				String productId, String orderId, long purchaseTime, String developerPayload) {
			this.purchaseState = purchaseState;
			this.notificationId = notificationId;
			this.productId = productId;
			this.orderId = orderId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
		}
	}
}
