/*
 * Receipt types of an order; the only constant is self pickup.
 */
package com.galrilix.model;

public enum OrderReceiptTypeEnum {
	自提
}
