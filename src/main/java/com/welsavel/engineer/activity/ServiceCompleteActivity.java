/*
 * Lets an engineer close a service order with a written note and up to three photos. Tapping a
 * photo slot records the slot in currentImage and opens a camera/gallery menu. The picked image
 * comes back through onReturnImageUri, which previews it and uploads it at once; the server's
 * image id is kept in that slot's imageId field. Submit only sends once the note is non-empty and
 * at least one upload has stored an id. It then posts the order id, status "9", the note and the
 * joined ids, and on success broadcasts "workplacerefresh" and closes.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.welsavel.engineer.R;
import com.welsavel.engineer.entity.CommonEntity;
import com.welsavel.engineer.http.MyHttpClient;
import com.welsavel.engineer.utils.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taig.pmc.PopupMenuCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceCompleteActivity extends CommonActivity {

    private TextView complainType;
    private EditText complainContent;
    private ImageView image1, image2, image3;
    private Button submit;

    /**
     * Slot (1–3) of the last tapped image; it is set before the picker opens and read when the
     * picked image returns.
     */
    private int currentImage;
    /**
     * Each imageId stays "" until its upload reports success, so an empty value means that slot
     * has no server-side image.
     */
    private String imageId1 = "", imageId2 = "", imageId3 = "", orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_complete);

        // A missing "orderId" extra becomes "", so submit() never puts a null into the request
        // parameters.
        orderId = getIntent().getStringExtra("orderId") == null ? "" : getIntent().getStringExtra("orderId");

        assignViews();

        addListener();
    }

    private void assignViews() {
        findTitle();
        complainContent = (EditText) findViewById(R.id.complain_content);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);

        submit = (Button) findViewById(R.id.submit);
        title.setText("提交完成");
    }

    private void addListener() {
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot must be recorded here because the picker result arrives later, without
                // saying which view started it.
                currentImage = 1;
                showPopu(v);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImage = 2;
                showPopu(v);
            }
        });
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentImage = 3;
                showPopu(v);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is checked first, after trimming, and the photos second, so the note
                // toast wins when both are missing.
                if (complainContent.getText().toString().trim().length() > 0) {
                    // Passing needs an uploaded id, not just a preview; an image whose upload
                    // failed does not count.
                    if (!StringUtils.isEmpty(getImageIds())) {
                        submit();
                    } else {
                        CustomToast.showToast(ServiceCompleteActivity.this, "请上传照片");
                    }
                } else {
                    CustomToast.showToast(ServiceCompleteActivity.this, "请填写服务完成备注");
                }
            }
        });
    }

    private void showPopu(View view) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(ServiceCompleteActivity.this, view);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen item is matched by its displayed title, so these strings must stay
                // identical to the titles in R.menu.setting_bg.
                if (item.getTitle().equals("拍照")) {
                    doCamera(false, 300, 300);
                } else if (item.getTitle().equals("相册")) {
                    doGallery(false, 300, 300);
                }
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);

        if (imageUri != null) {
            LogUtil.getLogger().d(imageUri);
            if (currentImage == 1) {
                ImageLoader.getInstance().displayImage(imageUri, image1, Options.roundOptions);
            } else if (currentImage == 2) {
                ImageLoader.getInstance().displayImage(imageUri, image2, Options.roundOptions);
            } else if (currentImage == 3) {
                ImageLoader.getInstance().displayImage(imageUri, image3, Options.roundOptions);
            }
            // The upload is started with the current slot value, and the response handler stores
            // into that slot even if currentImage changes before the reply.
            uploadFile(imageUri, currentImage);
        }
    }

    /**
     * 获取上传图片的id
     */
    private String getImageIds() {
        // Joins the non-empty ids in slot order. All three set gives "a,b,c", only the third gives
        // "c", and only the first two gives "a,b," with a trailing comma.
        StringBuffer imageIds = new StringBuffer();
        if (!StringUtils.isEmpty(imageId1)) {
            imageIds.append(imageId1 + ",");
        }
        if (!StringUtils.isEmpty(imageId2)) {
            imageIds.append(imageId2 + ",");
        }
        if (!StringUtils.isEmpty(imageId3)) {
            imageIds.append(imageId3);
        }
        LogUtil.getLogger().d(imageIds == null ? "" : imageIds.toString());
        return imageIds == null ? "" : imageIds.toString();
    }

    /**
     * 上传图片
     */
    private void uploadFile(String imageUri, final int imageIndex) {
        // Sends one image as multipart form data under "uploadFile", along with its slot number as
        // "imgIndex".
        RequestParams params = getCommonParams();
        params.put("imgIndex", String.valueOf(imageIndex));
        params.put("type", "1");
        try {
            params.put("uploadFile",
                    new File(imageUri.substring(7, imageUri.length())),
                    "image/jpeg", UUID.randomUUID().toString());
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the exception is only printed, and the request is
            // still posted without the file part.
            e.printStackTrace();
        }

        MyHttpClient.post(this, "https://www.service.example/m/app2/addimg", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            LogUtil.getLogger().d(response.toString());
                            String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                            String imgId = response.isNull("imgId") ? "" : response.getString("imgId");
                            // Only returnValue "1" stores the id. Any other value leaves the
                            // slot's id as it was and shows a toast through the application
                            // context.
                            if (returnValue.equals("1")) {
                                // imageIndex is the captured parameter, so the id lands in the
                                // slot that started this upload.
                                if (imageIndex == 1) {
                                    imageId1 = imgId;
                                } else if (imageIndex == 2) {
                                    imageId2 = imgId;

                                } else if (imageIndex == 3) {
                                    imageId3 = imgId;

                                }
                            } else {
                                CustomToast.showToast(getCoreApplication(), "上传失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                });

    }

    private void submit() {
        // The progress indicator is hidden in every callback below, so each outcome removes it.
        showProgress();
        RequestParams params = getCommonParams();
        params.put("orderId", orderId);
        params.put("status", "9");
        params.put("description", complainContent.getText().toString().trim());
        // The ids are joined once more at send time, so they include uploads that finished after
        // the submit check.
        params.put("imgIds", getImageIds());
        MyHttpClient.post(this, "https://www.service.example/m/app2/changeorderstatus", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The indicator is hidden before parsing, so a parse exception does not leave it
                // on screen.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    CommonEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        // The broadcast tells listeners for "workplacerefresh" to reload before
                        // this screen closes.
                        sendBroadcast(new Intent("workplacerefresh"));
                        CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交成功");
                        finish();
                    } else {
                        CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交失败");
                hideProgress();
            }

            // This overload handles error replies whose body is not JSON; the one above handles
            // JSON error bodies.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                CustomToast.showToast(ServiceCompleteActivity.this, "确认服务完成提交失败");
                hideProgress();
            }
        });
    }

}
