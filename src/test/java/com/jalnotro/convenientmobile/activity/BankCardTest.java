/*
 * Drives the bank-card screen against the stub server. Two cards are seeded for a registered user,
 * and the screen is opened from the home menu after login. Each long press plus confirm then
 * removes the first card, and the test checks both the list and the server's store until the empty
 * view shows.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;

/** Menu 银行卡管理: the user's bound cards, and unbinding one. */
public class BankCardTest extends AppTestBase {

	@Test
	public void listsBoundCardsAndUnbindsOneOnLongPress() {
		user("13800138000", "secret1");
		String accId = server.getStore().user("13800138000").accId;
		server.getStore().addCard(accId, "招商银行", "1234");
		server.getStore().addCard(accId, "工商银行", "5678");
		Activity index = logIn(home(), "13800138000", "secret1");
		clickText(index, "银行卡管理");
		// The bank cards are shown by RechargeWayChooseActivty in its lv_recharge_way_choose list;
		// in this mode its add_bankcard entry stays hidden.
		Activity cards = next(index, RechargeWayChooseActivty.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_recharge_way_choose);
		waitUntil("cards", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(shows(cards, "招商银行(尾号1234)"));
		assertEquals(View.GONE, cards.findViewById(R.id.add_bankcard).getVisibility());

		// A null view and position 0 target the first row, 招商银行, so 工商银行 is the one left.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("银行卡解绑成功");
		waitUntil("one card left", () -> list.getAdapter().getCount() == 1);
		assertTrue(shows(cards, "工商银行(尾号5678)"));
		assertEquals(1, server.getStore().cards(accId).size());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once no card remains, the screen hides ll_list and shows rel_empty instead.
		waitUntil("empty view", () -> cards.findViewById(R.id.rel_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cards.findViewById(R.id.ll_list).getVisibility());
	}
}
