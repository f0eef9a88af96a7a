package com.samsungapps.plasma;

/**
 * Stand-in for the Samsung Apps in-app purchase (Plasma) SDK, which cannot be had here: the ticket
 * of a started purchase.
 */
public class PurchaseTicket {
	private final String purchaseId;
	private final String param1;
	private final String param2;
	private final String param3;

	public PurchaseTicket(String purchaseId, String param1, String param2, String param3) {
		this.purchaseId = purchaseId;
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public String getParam3() {
		return param3;
	}
}
