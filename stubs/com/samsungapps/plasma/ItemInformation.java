package com.samsungapps.plasma;

/**
 * Stand-in for the Samsung Apps in-app purchase (Plasma) SDK, which cannot be had here: the price
 * data of an item.
 */
public class ItemInformation {
	private final double itemPrice;
	private final String currencyUnit;
	private final boolean currencyUnitPrecedes;
	private final boolean currencyUnitHasPenny;

	public ItemInformation(double itemPrice, String currencyUnit, boolean currencyUnitPrecedes,
			boolean currencyUnitHasPenny) {
		this.itemPrice = itemPrice;
		this.currencyUnit = currencyUnit;
		this.currencyUnitPrecedes = currencyUnitPrecedes;
		this.currencyUnitHasPenny = currencyUnitHasPenny;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public String getCurrencyUnit() {
		return currencyUnit;
	}

	public boolean getCurrencyUnitPrecedes() {
		return currencyUnitPrecedes;
	}

	public boolean getCurrencyUnitHasPenny() {
		return currencyUnitHasPenny;
	}
}
