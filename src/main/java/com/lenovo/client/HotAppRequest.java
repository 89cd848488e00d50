/*
 * Requests the hot app list through BaseRequest's Volley plumbing. obtinDefaultRequest builds an
 * AppListRequest5 with the constant hot app parameters. When a reply arrives, getResponCallback
 * parses it into an AppListResponse5 and passes the items and the end flag to the callback set by
 * registerCallback.
 */
package com.lenovo.client;

import android.content.Context;

import java.util.List;

public class HotAppRequest extends BaseRequest {

    private HotAppResponCallback mHotAppResponCallback;
    public HotAppRequest(AmsRequest request) {
        super(request);
    }
    @Override
    protected BaseRequest.ResponCallback getResponCallback() {
        // A new adapter is created on each call; it reads mHotAppResponCallback at delivery time.
        BaseRequest.ResponCallback responCallback = (new BaseRequest.ResponCallback() {
            @Override
            public void onSuccess(byte[] jsonData) {
                AppListRequest5.AppListResponse5 response = new AppListRequest5.AppListResponse5();
                response.parseFrom(jsonData);
                // registerCallback must be called before a reply arrives, because a null callback
                // throws here. The list is null when parsing failed or the datatype was not
                // "applist".
                mHotAppResponCallback.onSuccess(response.getApplicationItemList(),response.isFinish());
            }

            @Override
            public void onFail(String errorMsg) {
                mHotAppResponCallback.onFail(errorMsg);
            }
        });
        return responCallback;
    }
    /**
     * 注册对返回结果的监听类
     *
     * @param hotAppResponCallback
     */
    public void registerCallback(HotAppResponCallback hotAppResponCallback) {
        this.mHotAppResponCallback = hotAppResponCallback;
    }

    /**
     * 类，用以获取获取到的结果数据接口
     *
     */
    public  interface HotAppResponCallback {

        public void onSuccess(List<Application> applications,boolean isFinish);

        public void onFail(String errorMsg);
    }
    /**
     * 创建默认的请求体
     *
     * @param context
     * @return
     */
    public static AppListRequest5 obtinDefaultRequest(Context context,
                                                   int startItem, int requestItemCount){
         // startItem and requestItemCount become the "si" and "c" query values.
         AppListRequest5 appListRequest = new AppListRequest5(context);
        appListRequest.setData(startItem, requestItemCount, Constant.HotAppPams.LT,
                Constant.HotAppPams.CG, Constant.HotAppPams.CODE);
        return appListRequest;
    }

}
