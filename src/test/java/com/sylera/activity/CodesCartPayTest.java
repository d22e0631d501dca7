/*
 * Drives the activation-code screen, the shopping cart, the pay-papers tab and purchases through
 * PayTask against the stub server, asserting on visible text, toasts and started Intents. Each
 * test clicks through a screen, waits for the HTTP round trip with waitFor or waitForToast, then
 * checks the UI and, after an activation or purchase, a fresh screen that reads the changed state
 * back from the server. PayTask.setPaidForTest decides whether a payment attempt reports success.
 */
package com.sylera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sylera.StubbedApp;
import com.sylera.global.CustomerInfo;
import com.xuexibao.categoryId_1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/** Activation codes, the cart, pay papers, and payment through PayTask. */
public class CodesCartPayTest extends StubbedApp {

    /**
     * Starts a fresh activation screen with the code typed in but not yet submitted.
     */
    private static BinDingActivity binding(String code) {
        BinDingActivity binding = start(BinDingActivity.class);
        ((EditText) binding.findViewById(R.id.edit_jhm)).setText(code);
        return binding;
    }

    @Test
    public void lookingUpACodeShowsItsServiceAndOffersActivation() throws Exception {
        // An unknown code gets a toast and leaves the activate button hidden and the details
        // empty; a known one fills in the service details, shows btn_ok and hides the lookup
        // button.
        final BinDingActivity unknown = binding("NOPE");
        unknown.findViewById(R.id.btn_bingding).performClick();
        waitForToast("激活码不存在");
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_ok).getVisibility());
        assertEquals("", text(unknown.findViewById(android.R.id.content), R.id.day));

        final BinDingActivity known = binding("ABCD1234");
        known.findViewById(R.id.btn_bingding).performClick();
        waitFor(() -> known.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);
        View root = known.findViewById(android.R.id.content);
        assertEquals("服务天数：30天", text(root, R.id.day));
        assertEquals("服务名称：30天体验卡\n服务状态：未激活", text(root, R.id.name));
        assertEquals("激活后30天内可使用全部题库", text(root, R.id.description).trim());
        assertEquals(View.GONE, known.findViewById(R.id.btn_bingding).getVisibility());
    }

    @Test
    public void activatingACodeReturnsToTheHubOnlyOnce() throws Exception {
        // Activation closes the screen and opens MainActivity.
        final BinDingActivity first = binding("ABCD1234");
        first.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> first.isFinishing());
        assertEquals("激活成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(first));

        // A second customer trying the same code must be refused and keep the screen open, so the
        // used state has to persist on the server between requests.
        CustomerInfo.setCustomerId("2");
        BinDingActivity again = binding("ABCD1234");
        again.findViewById(R.id.btn_ok).performClick();
        waitForToast("该激活码已被使用");
        assertFalse(again.isFinishing());
    }

    private static MyCarActivity cart(String type) throws Exception {
        // The type extra selects the head item shown above the list; the wait ends once the list
        // has an adapter, meaning the cart response has been applied.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCarActivity.class).putExtra("type", type);
        final MyCarActivity cart = start(MyCarActivity.class, intent);
        waitFor(() -> ((ListView) cart.findViewById(R.id.my_noshopping)).getAdapter() != null);
        return cart;
    }

    /**
     * Builds a fresh row view through the adapter, as the ListView would when scrolling, and
     * returns its checkbox.
     */
    private static CheckBox row(MyCarActivity cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.my_noshopping);
        // position 0 of the ListView is the header
        return (CheckBox) list.getAdapter().getView(position + 1, null, list).findViewById(R.id.buy_name);
    }

    @Test
    public void cartPutsTheExtrasModuleFirstAndTotalsTheChecks() throws Exception {
        MyCarActivity cart = cart("Video");
        View root = cart.findViewById(android.R.id.content);
        assertEquals("视频课程", text(root, R.id.buy_name));
        assertEquals(5, ((ListView) cart.findViewById(R.id.my_noshopping)).getAdapter().getCount());
        assertEquals("章节练习", row(cart, 0).getText().toString());

        // The head item starts ticked and alone makes 99.0; unticking it and ticking row 1 leaves
        // 29.9, and ticking it again gives 99.0 + 29.9 = 128.9.
        assertTrue(((CheckBox) cart.findViewById(R.id.buy_name)).isChecked());
        assertEquals("合计：￥99.0元", text(root, R.id.all_monery));
        cart.findViewById(R.id.buy_name).performClick();

        row(cart, 1).setChecked(true);
        assertEquals("合计：￥29.9元", text(root, R.id.all_monery));
        // a redrawn row keeps its tick and the total
        assertTrue(row(cart, 1).isChecked());
        assertEquals("合计：￥29.9元", text(root, R.id.all_monery));
        cart.findViewById(R.id.buy_name).performClick();
        assertEquals("合计：￥128.9元", text(root, R.id.all_monery));
        // buy_all ticks every row, then each row view is rebuilt to check that redrawing leaves
        // the total unchanged; 158.8 means rows 0, 2 and 3 together add 29.9.
        cart.findViewById(R.id.buy_all).performClick();
        ListView list = (ListView) cart.findViewById(R.id.my_noshopping);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        assertEquals("合计：￥158.8元", text(root, R.id.all_monery));
        row(cart, 2);
        assertEquals("合计：￥158.8元", text(root, R.id.all_monery));
        // A second buy_all clears every tick, so buying is refused with a toast.
        cart.findViewById(R.id.buy_all).performClick();
        cart.findViewById(R.id.btn_buy_all).performClick();
        assertEquals("请先选择您要购买的商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingFromTheCartPaysThroughPayTaskAndTheServerRecordsIt() throws Exception {
        final MyCarActivity cart = cart("Video");
        // With the head unticked nothing is selected; row 0 is then bought, first with PayTask
        // failing, which keeps the cart open, then succeeding, which closes it.
        cart.findViewById(R.id.buy_name).performClick();
        cart.findViewById(R.id.btn_buy_all).performClick();
        waitForToast("请先选择您要购买的商品");

        row(cart, 0).setChecked(true);
        cart.findViewById(R.id.btn_buy_all).performClick();
        waitForToast("支付失败");
        assertFalse(cart.isFinishing());

        PayTask.setPaidForTest(true);
        cart.findViewById(R.id.btn_buy_all).performClick();
        waitFor(() -> cart.isFinishing());
        assertEquals("购买成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A reopened cart has one row fewer and a different first row, so the bought item is gone
        // from the server's list.
        MyCarActivity after = cart("Video");
        assertEquals(4, ((ListView) after.findViewById(R.id.my_noshopping)).getAdapter().getCount());
        assertEquals("押题密卷", row(after, 0).getText().toString());

        // no "type" extra: no head item, so select-all orders the rows alone
        PayTask.setPaidForTest(false);
        MyCarActivity any = cart(null);
        any.findViewById(R.id.buy_all).performClick();
        // Rebuilding a row after select-all must keep the selection, so the purchase still reaches
        // PayTask, which reports failure.
        row(any, 0);
        any.findViewById(R.id.btn_buy_all).performClick();
        waitForToast("支付失败");
    }

    /**
     * Text colour of a paper row once the papers are bought, compared with gray5 before the
     * purchase.
     */
    private static final int DARK = Color.parseColor("#333333");

    @Test
    public void payPapersOfferThePaperProductUntilBoughtThenOpenThePapers() throws Exception {
        // Tab index 3 selects the pay-papers page, the tab whose button sets
        // CompositeActivity.isPay in the hub test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompositeActivity.class)
                .putExtra("onTabSelected", 3);
        ActivityController<CompositeActivity> controller =
                Robolectric.buildActivity(CompositeActivity.class, intent).setup();
        final CompositeActivity composite = controller.get();
        final View payBlock = composite.findViewById(R.id.layout_question_bank_topic_pay_payment);
        // The pay block appears only once the product has arrived from the server; its original
        // price is struck through beside the discount label.
        waitFor(() -> payBlock.getVisibility() == View.VISIBLE);
        View root = composite.findViewById(android.R.id.content);
        assertEquals("行政职业能力测验考前押题", text(root, R.id.pay_pay_name));
        TextView original = (TextView) root.findViewById(R.id.pay_pay_money_yuan);
        assertEquals("原价：59.9元", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("限时五折", text(root, R.id.textview_question_bank_topic_pay_payment));
        final ImageView banner = (ImageView) root.findViewById(R.id.layout_question_bank_topic_payment);
        // The banner image arrives separately, so it is awaited on its own.
        waitFor(() -> banner.getDrawable() != null);
        ListView list = (ListView) root.findViewById(R.id.listView_question_bank_topic);
        TextView title = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView_question_bank_topic_pay_title);
        assertEquals("行测模拟卷一", title.getText().toString());
        assertEquals(composite.getResources().getColor(R.color.gray5), title.getCurrentTextColor());

        // Tapping a paper before buying starts a payment, which fails while PayTask is unpaid, and
        // opens no screen.
        list.performItemClick(null, 0, 0);
        waitForToast("支付失败");
        assertNull(nextStarted(composite));

        PayTask.setPaidForTest(true);
        payBlock.performClick();
        waitForToast("购买成功");
        // The purchase shows up only after a pause and resume, when the pay block hides.
        controller.pause().resume();
        waitFor(() -> payBlock.getVisibility() == View.GONE);
        list = (ListView) root.findViewById(R.id.listView_question_bank_topic);
        title = (TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.textView_question_bank_topic_pay_title);
        assertEquals(DARK, title.getCurrentTextColor());
        // A bought paper opens QuestionsActivity and records its paper id and question type 4 in
        // CustomerInfo.
        list.performItemClick(null, 1, 1);
        assertEquals(QuestionsActivity.class.getName(), nextStarted(composite));
        assertEquals("p2", CustomerInfo.getPaperId());
        assertEquals(4, CustomerInfo.getQuestionsType());

        // rotation: the system brings the fragment back through its no-argument constructor
        controller.recreate();
        final View again = controller.get().findViewById(R.id.listView_question_bank_topic);
        // The wait ends only when the recreated list holds more than one paper, showing the
        // restored fragment loads its data again.
        waitFor(() -> ((ListView) again).getAdapter() != null && ((ListView) again).getAdapter().getCount() > 1);
    }
}
