/*
 * Robolectric tests of the product screens: the manager's on-sale and off-shelf lists, search, the
 * submit form, the modify form, linking an offline product and the direct origin form. Before each
 * test, the client is logged in, the storage permissions are granted and IS_INNER and
 * SHOP_AUTH_STATUS are stored. One test overrides SHOP_AUTH_STATUS to 2. The helpers drive the UI
 * the way a user would. pick clicks a form row, builds the chooser it started and clicks a named
 * entry, and describe fills the description editor. pickPicture answers the album flow with one
 * file, and clickText clicks views by their label. Results started for a request are handed back
 * by hand with receiveResult. Most tests check the box price, which is the unit price times the
 * spec, or the reverse. Several check what the server stored through a direct client call.
 */
package com.hg.fruitstar.ws.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrilix.core.util.SPUtil;
import com.galrilix.model.ProductSaleTypeEnum;
import com.galrilix.model.SpMyShopProductDetailModel;
import com.galrilix.model.SpShopProductListModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.StubServerRule;
import com.hg.fruitstar.ws.StubServerRule.Answer;
import com.hg.fruitstar.ws.YApplication;
import com.hg.fruitstar.ws.adapter.home.ProductListAdapter;
import com.hg.fruitstar.ws.fragment.home.ProductListFragment;
import com.hg.fruitstar.ws.fragment.home.ProductOnSaleFragment;
import com.hg.fruitstar.ws.fragment.home.ProductUnShelvesFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static com.hg.fruitstar.ws.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Cast once, so the helpers can reach getActionClient, getCacheDir and the Robolectric shadow
     * of the application.
     */
    private final YApplication app = (YApplication) RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        StubServerRule.login(app.getActionClient());
        // The storage permissions are granted up front for the picture flows that pickPicture
        // drives.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtil.put(app, "IS_INNER", true);
        SPUtil.put(app, "SHOP_AUTH_STATUS", 4);
    }

    // The server answers on other threads, and lists lay out on frames: run both until it holds.
    private static <A extends Activity> A open(Intent intent, Class<A> type) {
        // The target class is checked before the activity is built. If nothing was started, the
        // intent is null and this line throws NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return StubServerRule.setup(type, intent);
    }

    private static void clickText(View view, String text) {
        // The search is depth-first over the view tree. A button is a TextView, so a button with
        // exactly this label is clicked. Every match is clicked, and a text with no match clicks
        // nothing, without any error.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void clickRow(RecyclerView list, int position) {
        // The row may not have a view holder until the list has laid out, so the test waits for
        // one before it clicks.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void chooseInList(ListView list, String name) {
        waitFor(() -> list.getAdapter() != null);
        // Entries are compared with equals against the name, so the adapter items must be strings.
        // The first match gets performItemClick with a null view and its position as the id. A
        // name that is not in the list fails with AssertionError instead of passing silently.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * The form row starts a chooser activity. The chooser is expected to finish itself once an
     * entry is clicked, and the last line checks that it did.
     */
    private static void pick(Activity form, int row, Class<? extends Activity> picker, String name) {
        form.findViewById(row).performClick();
        Activity choice = open(shadowOf(form).getNextStartedActivity(), picker);
        chooseInList(choice.findViewById(R.id.id_lv_choice), name);
        assertTrue(choice.isFinishing());
    }

    private static void describe(Activity form, String text) {
        form.findViewById(R.id.id_ll_miaoshu).performClick();
        // The result is assigned to an EditTextActivity variable, so ProductDetailActivity has to
        // be a subclass of it. The typed text does not appear on the form. The check below only
        // sees the label change.
        EditTextActivity detail = open(shadowOf(form).getNextStartedActivity(), ProductDetailActivity.class);
        ((EditText) detail.findViewById(R.id.id_edt_text)).setText(text);
        clickText(detail.getWindow().getDecorView(), "保存");
        assertEquals("已添加", ((TextView) form.findViewById(R.id.id_tv_miaoshu)).getText().toString());
    }

    /** The add cell -> PictureSelectorPopupWindow's album -> the system picker answers one file. */
    private void pickPicture(Activity form) throws Exception {
        // The file holds only a few header bytes. Only its file URI is handed back as the picker's
        // result.
        File png = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        RecyclerView grid = form.findViewById(R.id.recycle);
        clickRow(grid, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_btn_album).performClick();
        PhotoPickActivity picker = open(shadowOf(app).getNextStartedActivity(), PhotoPickActivity.class);
        // PhotoPickActivity starts a picker for a result. The test answers that request with
        // RESULT_OK and the file's URI.
        IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Two cells: the picked picture plus the add cell.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The adapter is cast to ProductListAdapter, so this helper only works on lists backed by that
     * adapter.
     */
    private static SpShopProductListModel row(RecyclerView list, int position) {
        return ((ProductListAdapter) list.getAdapter()).getItem(position);
    }

    @Test
    public void aPerKgProductPutOnSaleReachesTheServerWithItsBoxPriceAndTheOnSaleTab() throws Exception {
        // The seed data gives the on-sale list three rows. The new product is expected to be added
        // as the fourth.
        ProductManagerActivity manager = StubServerRule.setup(ProductManagerActivity.class);
        RecyclerView onSale = manager.findViewById(R.id.recycleView);
        waitFor(() -> onSale.getAdapter().getItemCount() == 3);
        manager.findViewById(R.id.id_btn_add).performClick();
        // inner shop with auth status 4 -> the plain form
        ProductSubmitActivity form = open(shadowOf(manager).getNextStartedActivity(), ProductSubmitActivity.class);

        pick(form, R.id.id_rl_bigtype, ProductBigTypeChoiceActivity.class, "水果");
        // The small type and the special are picked after the big type, because a new type clears
        // the special. aRowOpensItsProductAndAPriceChangeIsSaved checks that rule.
        pick(form, R.id.id_rl_smalltype, ProductSmallTypeChoiceActivity.class, "苹果");
        pick(form, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "一级果");
        pick(form, R.id.id_ll_template, ProductInfoTemplateActivity.class, "冷链运输模板");
        form.findViewById(R.id.id_rl_place).performClick();
        // The origin is chosen in a popup window's list, not in a chooser activity, so pick does
        // not apply here.
        chooseInList(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_lv_place), "山东烟台");
        describe(form, "脆甜多汁");
        form.findViewById(R.id.id_rl_baozhuang).performClick();
        // The packaging editor is started for a result with request code 1. Robolectric does not
        // deliver results between activities, so the editor's result code and intent are handed
        // back to the form by hand.
        IntentForResult packaging = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1, packaging.requestCode);
        EditTextActivity edit = open(packaging.intent, EditTextActivity.class);
        assertEquals("箱", ((EditText) edit.findViewById(R.id.id_edt_text)).getText().toString()); // as the form's labels say
        ((EditText) edit.findViewById(R.id.id_edt_text)).setText("筐");
        clickText(edit.getWindow().getDecorView(), "保存");
        shadowOf(form).receiveResult(packaging.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The per-box radio's label now uses the new packaging name.
        assertEquals("按筐计价", text(form, R.id.rb_sale_type_two));

        ((EditText) form.findViewById(R.id.id_edt_summary)).setText("测试苹果");
        ((EditText) form.findViewById(R.id.id_edt_guige)).setText("10");
        ((EditText) form.findViewById(R.id.id_edt_unit_price)).setText("12.5");
        // Worked example: a spec of 10 kg times a unit price of 12.5 gives the box price, shown
        // with two decimals as 125.00.
        assertEquals("125.00", text(form, R.id.id_edt_price));
        pickPicture(form);

        // the inferior rate is still missing: its message, and nothing is sent
        form.findViewById(R.id.id_btn_shangjia).performClick();
        assertEquals("次果率未填写", ShadowToast.getTextOfLatestToast());
        // After the refused submit, the button stays clickable, so the next tap can submit again.
        assertTrue(form.findViewById(R.id.id_btn_shangjia).isClickable());

        ((EditText) form.findViewById(R.id.id_edt_inferior)).setText("3");
        form.findViewById(R.id.id_btn_shangjia).performClick();
        waitFor(form::isFinishing);
        // The list grows from 3 rows to 4. The new product is the last row, at index 3, and its
        // price is the box price, 125.0.
        waitFor(() -> onSale.getAdapter().getItemCount() == 4);
        SpShopProductListModel added = row(onSale, 3);
        assertEquals("测试苹果", added.getTitle());
        assertEquals(125.0, added.getPrice(), 0.001);

        Answer<SpMyShopProductDetailModel> answer = new Answer<>();
        app.getActionClient().getWsShopProductAction().findMyDetails(added.getId(), answer);
        SpMyShopProductDetailModel detail = answer.await().data;
        // The server stores the per-kg sale type, the unit price 12.5, the grade and origin codes,
        // template 2, the packaging name, the typed defective rate as 3.0 and one image. All of
        // these are joined in one string, so a single mismatch shows every field.
        assertEquals(ProductSaleTypeEnum.按kg卖 + " 12.5 PG1 SD 2 筐 3.0 1", detail.getSaleType() + " " + detail.getPrice_Kg() + " "
                + detail.getTypeGradeCode() + " " + detail.getOriginCode() + " " + detail.getTemplateId() + " "
                + detail.getPackageName() + " " + detail.getDefectiveRate() + " " + detail.getImgs().size());
    }

    @Test
    public void linkingAPerBoxOfflineProductHidesTypeAndOriginAndLocksTheSaleType() {
        // The form is built on its own, without the manager.
        ProductSubmitActivity form = StubServerRule.setup(ProductSubmitActivity.class);
        form.findViewById(R.id.cell_bind_offProduct).performClick();
        IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        OffProductSelectorActivity selector = open(request.intent, OffProductSelectorActivity.class);
        RecyclerView list = selector.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The first offline product is chosen and confirmed. The selector's result is then handed
        // back to the form by hand.
        clickRow(list, 0);
        clickText(selector.getWindow().getDecorView(), "确定");
        shadowOf(form).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The label is the product's code and name, joined by a hyphen.
        assertEquals("P240301-红富士苹果", text(form, R.id.txt_offProduct));
        assertEquals(View.GONE, form.findViewById(R.id.llayout_product_type).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.id_rl_place).getVisibility());
        // A linked per-box product checks the per-box radio, disables per kg and fills the spec as
        // 10.0. The spec field is disabled too.
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rb_sale_type_two)).isChecked());
        assertFalse(form.findViewById(R.id.rb_sale_type_one).isEnabled());
        assertEquals("10.0", text(form, R.id.id_edt_guige));
        assertFalse(form.findViewById(R.id.id_edt_guige).isEnabled());
    }

    @Test
    public void aRowOpensItsProductAndAPriceChangeIsSaved() throws Exception {
        ProductManagerActivity manager = StubServerRule.setup(ProductManagerActivity.class);
        RecyclerView onSale = manager.findViewById(R.id.recycleView);
        waitFor(() -> onSale.getAdapter().getItemCount() == 3);
        assertEquals("赣南脐橙", row(onSale, 1).getTitle());
        clickRow(onSale, 1);
        ProductModifyActivity modify = open(shadowOf(manager).getNextStartedActivity(), ProductModifyActivity.class);
        waitFor(() -> text(modify, R.id.id_edt_summary).equals("赣南脐橙"));
        // The seed product is sold at 6.00 a kg with 15 kg a box, so the box price is 6 times 15,
        // which is 90.00. At a unit price of 7, it becomes 7 times 15, which is 105.00.
        assertEquals("90.00", text(modify, R.id.id_edt_price));

        ((EditText) modify.findViewById(R.id.id_edt_unit_price)).setText("7");
        assertEquals("105.00", text(modify, R.id.id_edt_price));
        // the seed product has neither grade, description nor picture yet
        pick(modify, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "精品果");
        // a new small type or big type drops the special chosen under the old one
        pick(modify, R.id.id_rl_smalltype, ProductSmallTypeChoiceActivity.class, "柑橘");
        // Saving now fails with the message that no special is chosen. Choosing the small type
        // cleared the special picked a moment earlier.
        modify.findViewById(R.id.id_btn_save).performClick();
        assertEquals("商品特性未选择", ShadowToast.getTextOfLatestToast());
        pick(modify, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "精品果");
        pick(modify, R.id.id_rl_bigtype, ProductBigTypeChoiceActivity.class, "水果");
        // A new big type clears the special label as well, leaving it an empty string.
        assertEquals("", text(modify, R.id.id_tv_special));
        pick(modify, R.id.id_rl_smalltype, ProductSmallTypeChoiceActivity.class, "柑橘");
        pick(modify, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "精品果");
        describe(modify, "甜");
        pickPicture(modify);
        modify.findViewById(R.id.id_btn_save).performClick();
        waitFor(modify::isFinishing);
        // After the save, the manager's row 1 is expected to show the new box price of 105.0.
        waitFor(() -> row(onSale, 1).getPrice() == 105.0);
    }

    /**
     * The product is opened by the shopProductId extra. A non-empty price field is the sign that
     * its details have arrived.
     */
    private ProductModifyActivity modify(int product) {
        ProductModifyActivity modify = open(new Intent(app, ProductModifyActivity.class).putExtra("shopProductId", product), ProductModifyActivity.class);
        waitFor(() -> !text(modify, R.id.id_edt_price).isEmpty());
        return modify;
    }

    @Test
    public void aLonePointTypedInANumberFieldReadsAsZeroInBothForms() {
        ProductSubmitActivity form = StubServerRule.setup(ProductSubmitActivity.class);
        ((EditText) form.findViewById(R.id.id_edt_guige)).setText("10");
        // For the submit form, the spec of 10 is typed by the test. The product 2 loaded by
        // modify(2) is per kg with a 15 kg spec.
        for (Activity screen : new Activity[]{form, modify(2)}) { // both per kg, with a spec
            for (int field : new int[]{R.id.id_edt_inferior, R.id.id_edt_unit_price}) {
                ((EditText) screen.findViewById(field)).setText(".");
                // A lone point is rewritten in the field as "0.".
                assertEquals("0.", text(screen, field));
            }
            // A unit price read as 0 times the spec gives a box price of 0.00.
            assertEquals("0.00", text(screen, R.id.id_edt_price));
            // a box price typed per box is read when going back to per kg
            screen.findViewById(R.id.rb_sale_type_two).performClick();
            ((EditText) screen.findViewById(R.id.id_edt_price)).setText(".");
            // A box price of "." typed per box is read as 0 on the way back to per kg, so the unit
            // price becomes 0 divided by the spec, which is 0.00.
            screen.findViewById(R.id.rb_sale_type_one).performClick();
            assertEquals("0.00", text(screen, R.id.id_edt_unit_price));
        }
    }

    @Test
    public void backToPerKgTheBoxPriceChangedPerBoxStandsAndGivesTheUnitPrice() {
        // Worked example: a box price of 150 typed per box stays 150.00 after the switch back to
        // per kg. It is not recomputed from the old unit price, which would give 125 on the form
        // and 90 on the modify screen. The unit price becomes 150 divided by the spec: 15.00 for
        // the spec of 10 and 10.00 for the spec of 15.
        ProductSubmitActivity form = StubServerRule.setup(ProductSubmitActivity.class);
        ((EditText) form.findViewById(R.id.id_edt_guige)).setText("10");
        ((EditText) form.findViewById(R.id.id_edt_unit_price)).setText("12.5");
        ProductModifyActivity modify = modify(2); // per kg: 6.00 a kg, 15 kg a box
        for (Activity screen : new Activity[]{form, modify}) {
            screen.findViewById(R.id.rb_sale_type_two).performClick();
            ((EditText) screen.findViewById(R.id.id_edt_price)).setText("150");
            screen.findViewById(R.id.rb_sale_type_one).performClick();
            assertEquals("150.00", text(screen, R.id.id_edt_price));
        }
        assertEquals("15.00", text(form, R.id.id_edt_unit_price));
        assertEquals("10.00", text(modify, R.id.id_edt_unit_price));
    }

    @Test
    public void bulkSendsTheUnitPriceSoBothFormsAskForIt() {
        ProductSubmitActivity form = StubServerRule.setup(ProductSubmitActivity.class);
        // Every required field except the unit price is filled, so the bulk save can only fail on
        // the unit price.
        pick(form, R.id.id_rl_bigtype, ProductBigTypeChoiceActivity.class, "水果");
        pick(form, R.id.id_rl_smalltype, ProductSmallTypeChoiceActivity.class, "苹果");
        pick(form, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "一级果");
        form.findViewById(R.id.id_rl_place).performClick();
        chooseInList(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_lv_place), "山东烟台");
        ((EditText) form.findViewById(R.id.id_edt_summary)).setText("测试苹果");
        // a box price typed per box, then bulk with no unit price
        form.findViewById(R.id.rb_sale_type_two).performClick();
        ((EditText) form.findViewById(R.id.id_edt_price)).setText("150");
        form.findViewById(R.id.rb_sale_type_three).performClick();
        form.findViewById(R.id.id_btn_save).performClick();
        // The box price typed per box does not stand in for the unit price once bulk is chosen.
        assertEquals("商品单价未填写", ShadowToast.getTextOfLatestToast());

        ProductModifyActivity modify = modify(2);
        // A special is picked first, so the refusal comes from the empty unit price and not from
        // the missing special.
        pick(modify, R.id.id_rl_special, ProductSpecialChoiceActivity.class, "精品果");
        modify.findViewById(R.id.rb_sale_type_three).performClick();
        ((EditText) modify.findViewById(R.id.id_edt_unit_price)).setText("");
        modify.findViewById(R.id.id_btn_save).performClick();
        assertEquals("商品单价未填写", ShadowToast.getTextOfLatestToast());
    }

    /** The product lists the manager holds, once each has its rows; the shown ones are returned. */
    private static List<Fragment> shownLists(ProductManagerActivity manager) {
        // Fragments that are not product lists are skipped. Each product list has to get at least
        // one row for its wait to end, and only after that is its hidden flag read.
        List<Fragment> shown = new ArrayList<>();
        for (Fragment list : manager.getSupportFragmentManager().getFragments()) {
            if (list instanceof ProductListFragment) {
                RecyclerView rows = list.getView().findViewById(R.id.recycleView);
                waitFor(() -> rows.getAdapter().getItemCount() > 0);
                if (!list.isHidden()) {
                    shown.add(list);
                }
            }
        }
        return shown;
    }

    /** Whether the manager shows one list, of that kind (waiting rows may let its tab change). */
    private static boolean shows(ProductManagerActivity manager, Class<?> kind) {
        List<Fragment> shown = shownLists(manager);
        // True only when exactly one list is shown and it is of the given kind. No list, or two
        // lists, both give false.
        return shown.size() == 1 && kind.isInstance(shown.get(0));
    }

    @Test
    public void aManagerMadeAgainShowsTheOneListOfItsTab() {
        // The controller is built through setup and then passed to track. recreate swaps in a new
        // activity, so the test reads controller.get() again afterwards.
        ActivityController<ProductManagerActivity> controller = StubServerRule.track(Robolectric.buildActivity(ProductManagerActivity.class).setup());
        controller.get().findViewById(R.id.id_btn_shelves).performClick();
        waitFor(() -> shows(controller.get(), ProductUnShelvesFragment.class));
        controller.recreate(); // a rotation
        ProductManagerActivity manager = controller.get();
        List<Fragment> shown = shownLists(manager);
        // After recreation, exactly one list is shown, the off-shelf one, and the line2 view is
        // visible.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ProductUnShelvesFragment);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.line2).getVisibility());
        manager.findViewById(R.id.id_btn_sale).performClick();
        waitFor(() -> shows(manager, ProductOnSaleFragment.class));
        // Switching back to the on-sale tab must still leave a single list shown.
        assertEquals(1, shownLists(manager).size());
    }

    @Test
    public void searchListsTheProductsWhoseTitleHoldsTheKeyword() {
        ProductManagerActivity manager = StubServerRule.setup(ProductManagerActivity.class);
        manager.findViewById(R.id.id_ll_search).performClick();
        ProductSearchActivity search = open(shadowOf(manager).getNextStartedActivity(), ProductSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recycleView);
        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("橙");
        // The search runs on the IME search action, not on each typed character.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits for exactly one result, and that result's title must equal the seed
        // orange's title.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, 0).getTitle().equals("赣南脐橙"));
    }

    @Test
    public void otherShopsAddThroughTheDirectOriginForm() {
        // This value is stored after the @Before method and overrides its 4. The manager then
        // marks the intent with createType "create" and opens the direct origin form.
        SPUtil.put(app, "SHOP_AUTH_STATUS", 2);
        ProductManagerActivity manager = StubServerRule.setup(ProductManagerActivity.class);
        manager.findViewById(R.id.id_btn_add).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals("create", intent.getStringExtra("createType"));
        ProductSubmitDirectOriginActivity form = open(intent, ProductSubmitDirectOriginActivity.class);
        form.findViewById(R.id.id_btn_shangjia).performClick();
        // An empty form is refused, and the first check reports the big type.
        assertEquals("商品大类未选择", ShadowToast.getTextOfLatestToast());
    }
}
