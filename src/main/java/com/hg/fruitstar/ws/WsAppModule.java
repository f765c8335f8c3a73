/*
 * Describes one entry of the home-screen module grid as a display name, an icon resource and a
 * two-digit code, with one static factory per module and getWsAppModules to assemble the entries a
 * user sees. The order is fixed: shop, product and order management, then self order when enabled,
 * sale data, shop revenue, offline revenue when permitted, and stock up. Two stored preferences
 * and a device check decide which optional entries appear.
 */
package com.hg.fruitstar.ws;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.galrilix.core.util.SPUtil;
import com.hg.fruitstar.ws.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class WsAppModule {

    private String name;
    private @DrawableRes
    int image;
    /**
     * Holds one of the CODE_MODULE_* constants and identifies the module apart from its display
     * name.
     */
    private String code;

    /**
     * 模块编码：01 店铺管理
     */
    public static final String CODE_MODULE_SHOP_MANAGE = "01";
    /**
     * 模块编码：02 商品管理
     */
    public static final String CODE_MODULE_PRODUCT_MANAGE = "02";
    /**
     * 模块编码：03 订单管理
     */
    public static final String CODE_MODULE_ORDER_MANAGE = "03";

    /**
     * 模块编码：04  自助开单
     */
    public static final String CODE_MODULE_SELF_ORDER = "04";

    /**
     * 模块编码：05  经营数据
     */
    public static final String CODE_MODULE_SALE_DATA = "05";

    /**
     * 模块编码：06  店铺营收
     */
    public static final String CODE_MODULE_SHOP_REVENUE = "06";

    /**
     * 模块编码：07  线下营收
     */
    public static final String CODE_MODULE_OFFLINE_REVENUE = "07";

    /**
     * 模块编码：08  备货清单
     */
    public static final String CODE_MODULE_STOCK_UP = "08";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Resource id of the icon, which may be a drawable or a mipmap.
     */
    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Each factory builds a new, fully populated instance, so changing one result does not affect
     * later calls.
     */
    public static WsAppModule getShopManageModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_SHOP_MANAGE);
        wsAppModule.setName("店铺管理");
        wsAppModule.setImage(R.drawable.icon_index_shop);
        return wsAppModule;
    }

    public static WsAppModule getProductManageModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_PRODUCT_MANAGE);
        wsAppModule.setName("商品管理");
        wsAppModule.setImage(R.drawable.icon_index_product);
        return wsAppModule;
    }
    public static WsAppModule getOrderManageModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_ORDER_MANAGE);
        wsAppModule.setName("订单管理");
        wsAppModule.setImage(R.drawable.icon_index_order);
        return wsAppModule;
    }

    public static WsAppModule getSelfOrderModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_SELF_ORDER);
        wsAppModule.setName("自助开单");
        // Unlike the other modules, this icon comes from mipmap resources.
        wsAppModule.setImage(R.mipmap.icon_dadan);
        return wsAppModule;
    }

    public static WsAppModule getSaleDataModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_SALE_DATA);
        wsAppModule.setName("经营数据");
        wsAppModule.setImage(R.drawable.icon_index_shuju);
        return wsAppModule;
    }

    public static WsAppModule getShopRevenueModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_SHOP_REVENUE);
        wsAppModule.setName("店铺营收");
        wsAppModule.setImage(R.drawable.icon_index_shouru);
        return wsAppModule;
    }
    public static WsAppModule getOfflineRevenueModule(){
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_OFFLINE_REVENUE);
        wsAppModule.setName("线下营收");
        // Shares the order-management icon.
        wsAppModule.setImage(R.drawable.icon_index_order);
        return wsAppModule;
    }

    public static WsAppModule getStockUpModule() {
        WsAppModule wsAppModule = new WsAppModule();
        wsAppModule.setCode(CODE_MODULE_STOCK_UP);
        wsAppModule.setName("备货清单");
        wsAppModule.setImage(R.drawable.icon_index_beihuo);
        return wsAppModule;
    }

    /**
     * Builds a fresh list on every call from the preferences stored for context; six entries are
     * always present and at most two optional ones are added, giving between six and eight.
     */
    public static List<WsAppModule> getWsAppModules(Context context) {
        List<WsAppModule> wsAppModuleList = new ArrayList<>();
        wsAppModuleList.add(getShopManageModule());
        wsAppModuleList.add(getProductManageModule());
        wsAppModuleList.add(getOrderManageModule());
        // Self order is added only when the stored IS_OFFCARD_PAY flag is true, default false, and
        // DeviceUtil.isSUNMI() also returns true.
        boolean isOffcardPay = (boolean) SPUtil.get(context, "IS_OFFCARD_PAY", false);
        if (isOffcardPay) {
            if (DeviceUtil.isSUNMI()) {
                wsAppModuleList.add(getSelfOrderModule());
            }
        }
        wsAppModuleList.add(getSaleDataModule());
        wsAppModuleList.add(getShopRevenueModule());

        // OFF_RIGHT is a bit mask defaulting to 0, and the entry appears only if all bits of
        // MODULE_OFF_ORDER_REPORTS are set; if that flag were 1, a mask of 5 (binary 101) would
        // give 1 and add the entry, while a mask of 4 would give 0 and leave it out.
        int offRight = (Integer) SPUtil.get(context, "OFF_RIGHT", 0);
        // 最低位表示线下营收权限
        if((offRight & AppSettings.MODULE_OFF_ORDER_REPORTS) == AppSettings.MODULE_OFF_ORDER_REPORTS){
            wsAppModuleList.add(getOfflineRevenueModule());
        }
        // Stock up stays last whichever optional entries were added.
        wsAppModuleList.add(getStockUpModule());

        return wsAppModuleList;
    }


}
