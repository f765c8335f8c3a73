/*
 * Shows the current shop's name and picture and lets the user replace the picture in two server
 * steps. onCreate wires the views and the picture popup, then initData fills the name and picture
 * from getMyShopIndex. A picked photo goes from the popup's callback to upload, which sends the
 * file, and on success to modifyShopImg, which records the returned URL. Only after that second
 * call succeeds does the local file replace the shown picture and an event announce it. The
 * progress dialog opened in upload stays up across both calls and is closed on each success or
 * failure path.
 */
package com.hg.fruitstar.ws.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.galrilix.core.ActionCallbackListener;
import com.galrilix.core.galleryfinal.GalleryFinalUtil;
import com.galrilix.core.glide.LoadImgUtil;
import com.galrilix.core.util.MessageEvent;
import com.galrilix.core.util.T;
import com.galrilix.core.view.PictureSelectorPopupWindow;
import com.galrilix.model.SignWithFileModel;
import com.galrilix.model.SpShopMyIndexModel;
import com.hg.fruitstar.ws.R;
import com.hg.fruitstar.ws.activity.YBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 店铺管理: the shop's name and picture. Tapping the picture picks and crops a new one, uploads it
 * and saves its URL as the shop's picture; the bond row opens BondDetailActivity.
 */
public class ShopManagerActivity extends YBaseActivity implements View.OnClickListener {
    private ImageView headerImg;
    private TextView nameTv;
    private PictureSelectorPopupWindow pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manager);
        initTitleBar("店铺管理");
        // GalleryFinal is set up here, before the popup that uses it is built below.
        GalleryFinalUtil.initGalleryFinal(this);
        headerImg = findViewById(R.id.img_header);
        nameTv = findViewById(R.id.tv_name);
        headerImg.setOnClickListener(this);
        findViewById(R.id.rl_bond).setOnClickListener(this);

        // A single popup is kept for the activity's life, so onActivityResult can forward results
        // to the same instance that started the picker.
        pop = new PictureSelectorPopupWindow(this, "PIC_PICTURE_HEADER");
        pop.setTips(PictureSelectorPopupWindow.TYPE_SHOP_HEAD);
        pop.setListener(new PictureSelectorPopupWindow.OnListener() {
            @Override
            public void openCamera() {
            }

            @Override
            public void OnResultCallback(int requestCode, List<PhotoInfo> resultList) {
                // Only the first selected photo is used, and an empty result uploads nothing. The
                // requestCode is not checked.
                if (!resultList.isEmpty()) {
                    upload(resultList.get(0).getPhotoPath());
                }
            }
        });
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the picture and the bond row are registered as click targets in onCreate, so no
        // other view reaches this switch.
        switch (v.getId()) {
            case R.id.img_header:
                pop.showPopupWindow(v);
                break;
            case R.id.rl_bond:
                startActivity(new Intent(context, BondDetailActivity.class));
                break;
        }
    }

    private void initData() {
        // Runs once from onCreate. A null model leaves the name and picture as the layout had
        // them, and a failure only shows the server's message.
        actionClient.getWsShopAction().getMyShopIndex(new ActionCallbackListener<SpShopMyIndexModel>() {
            @Override
            public void onSuccess(SpShopMyIndexModel model) {
                if (model != null) {
                    nameTv.setText(model.getName());
                    LoadImgUtil.loadHeadImg(model.getImgUrl(), headerImg);
                }
            }

            @Override
            public void onFailure(String event, String message) {
                T.showShort(context, message);
            }
        });
    }

    /** Uploads the cropped picture, then makes its URL the shop's picture. */
    private void upload(final String path) {
        // The dialog opened here is closed in upload's own failure paths or, once the file is
        // sent, by modifyShopImg's callbacks.
        dialogUtil.showProgressDialog();
        actionClient.getAppAction().applyForUpload(new File(path), false, 800, 800,
                new ActionCallbackListener<SignWithFileModel>() {
                    @Override
                    public void onSuccess(SignWithFileModel data) {
                        // A success without a file model is handled like a failed upload, so the
                        // shop picture is not changed and the dialog is closed here.
                        if (data.getFileModel() == null) {
                            dialogUtil.dismissProgressDialog();
                            T.showShort(context, "图片上传失败");
                            return;
                        }
                        // The local path travels along so the picture can be shown from disk after
                        // the server accepts the URL, without downloading it again.
                        modifyShopImg(data.getFileModel().getFileUrl(), path);
                    }

                    @Override
                    public void onFailure(String event, String message) {
                        dialogUtil.dismissProgressDialog();
                        T.showShort(context, message);
                    }
                });
    }

    private void modifyShopImg(String imgUrl, final String path) {
        actionClient.getWsShopAction().modifyShopImg(imgUrl, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                dialogUtil.dismissProgressDialog();
                // The view changes only after the server records the new URL, so any failure on
                // the way keeps the old picture on screen.
                LoadImgUtil.loadSDImg(path, headerImg);
                // HomeFragment shows the same local picture without asking the server again.
                EventBus.getDefault().post(new MessageEvent("modifyimg", path));
            }

            @Override
            public void onFailure(String event, String message) {
                dialogUtil.dismissProgressDialog();
                T.showShort(context, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera's result (API 24 and up) reaches the popup only through its host.
        pop.onActivityResult(requestCode, resultCode, data);
    }
}
