/*
 * Stand-in for the purchase of Google's in-app billing helper (see IabHelper).
 */
package pay.unity.util;

public class Purchase {
	private final String itemType;
	private final String sku;

	public Purchase(String itemType, String sku) {
		this.itemType = itemType;
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):{sku:" + sku + "}";
	}
}
