/*
 * Checks model rules that need no Android runtime: an order's net total, merging an operation
 * result into an order and its items, a detail's discount and item sums, and equality of offline
 * products. Models are built either through setters or from JSON parsed by Gson, which accepts
 * single quotes and unquoted names here, so the tests also depend on each model's serialized field
 * names.
 */
package com.galrilix.model;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OrderAndProductRulesTest {

	/**
	 * One Gson instance is shared, since parsing keeps no state between calls.
	 */
	private static final Gson GSON = new Gson();

	@Test
	public void orderListTotalIsNetOfBothDiscounts() {
		SaOrderListModel order = new SaOrderListModel();
		order.setTotalMoney(100);
		order.setDisCountMoney(10);
		order.setDisCountMoneyShop(5);
		// The getter returns the net amount, 100 - 10 - 5 = 85, not the 100 that was set.
		assertEquals(85, order.getTotalMoney(), 1e-9);
	}

	@Test
	public void parseMergesAnOperationResultIntoTheMatchingItems() {
		SaOrderListModel order = GSON.fromJson("{Status:'待收货',SupportOp:98,Items:["
				+ "{ItemId:1,StatusDesc:'待收货',CanRefund:true,Count:2},{ItemId:2,StatusDesc:'待收货',CanRefund:true}]}", SaOrderListModel.class);
		SaOrderOpRtnModel result = GSON.fromJson("{Status:'已完成',StatusDesc:'已完成',SupportOp:96,ItemRtnModels:["
				+ "{ItemId:1,StatusDesc:'已完成',CanRefund:false,CanRefundPreOrder:true},{ItemId:9,StatusDesc:'x'}]}", SaOrderOpRtnModel.class);

		// Status, StatusDesc and SupportOp must move onto the order, and each result item must
		// update the order item with the same ItemId; result item 9 matches none and must change
		// nothing.
		order.parse(result);

		assertEquals(OrderStatusEnum.已完成, order.getStatus());
		assertEquals("已完成", order.getStatusDesc());
		assertEquals(96, order.getSupportOp());
		SaOrderListItemModel merged = order.getItems().get(0);
		assertEquals("已完成", merged.getStatusDesc());
		assertFalse(merged.isCanRefund());
		assertTrue(merged.isCanRefundPreOrder());
		// The result item has no Count, so the merge has to keep the order item's 2 rather than
		// overwrite it.
		assertEquals(2, merged.getCount());
		SaOrderListItemModel untouched = order.getItems().get(1);
		assertEquals("待收货", untouched.getStatusDesc());
		assertTrue(untouched.isCanRefund());
	}

	@Test
	public void detailSumsBothDiscountsAndItemsAtTheirModifiedPrice() {
		SaOrderDetailModel detail = GSON.fromJson("{DisCountMoney:5,DisCountMoneyShop:3,Items:["
				+ "{Count:2,PackagePrice:4,ModifyPrice:3.5},{Count:1,PackagePrice:5,ModifyPrice:4}]}", SaOrderDetailModel.class);
		// The two discounts are added: 5 + 3 = 8.
		assertEquals(8, detail.getDisCountMoney(), 1e-9);
		// Items count at ModifyPrice: 2 × 3.5 + 1 × 4 = 11; PackagePrice would give 13.
		assertEquals(11, detail.getOrderItemMoney(), 1e-9);
	}

	@Test
	public void offlineProductsAreEqualByProductAndBatch() {
		PmOffProductListModel a = GSON.fromJson("{ProductId:101,BatchNo:'P1',Title:'苹果',StockCount:5}", PmOffProductListModel.class);
		PmOffProductListModel sameBatch = GSON.fromJson("{ProductId:101,BatchNo:'P1',Title:'红富士',StockCount:9}", PmOffProductListModel.class);
		PmOffProductListModel otherBatch = GSON.fromJson("{ProductId:101,BatchNo:'P2'}", PmOffProductListModel.class);
		// Title and StockCount differ, yet the two are equal because ProductId and BatchNo match.
		assertEquals(a, sameBatch);
		assertNotEquals(a, otherBatch);
		assertFalse(a.equals(null));
	}
}
