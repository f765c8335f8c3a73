/*
 * Print state of an order: not printed or printed.
 */
package com.galrilix.model;

public enum OrderPrintStatusEnum {
	未打印, 已打印
}
