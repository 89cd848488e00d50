package com.lenovo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.ser.ConnTechRunner;
import com.android.ser.Phone;

import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app-store client through Volley against the stand-in AMS server (reached through the proxy). */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private Context context;

    @Before
    public void setUp() {
        ConnTechRunner.server();
        context = RuntimeEnvironment.getApplication();
    }

    /** Sends the request and idles the main looper, where Volley delivers, until one answer came. */
    private Object[] call(BaseRequest request, Object[] answer) {
        AppNetworkHandler.dealRequest(context, request.createVolleyRequest());
        Phone.waitFor(() -> answer[0] != null);
        assertNotNull("no answer", answer[0]);
        return answer;
    }

    @Test
    public void registerStoresTheClientIdThatTheNextStartLoads() {
        AppSession.init(context);
        assertTrue(Phone.waitFor(() -> AppSession.getClientId() != null));
        String id = AppSession.getClientId();
        AppSession.storeClientId(null, null);
        AppSession.init(context);
        assertEquals(id, AppSession.getClientId());
        // The server sends "pa " followed by its port, and this expects it with the space encoded
        // as %20.
        assertTrue(AppSession.getPa().startsWith("pa%20"));

        RegistClientInfoRequest.RegistClientInfoResponse refused = new RegistClientInfoRequest.RegistClientInfoResponse();
        refused.parseFrom("{\"error\":\"refused\"}".getBytes());
        assertFalse(refused.getIsSuccess());
    }

    @Test
    public void aFreeAppGetsItsUrlAndAPricedOneIsUnpaid() throws Exception {
        Object[] answer = new Object[1];
        AppDownLoadUrlRequest request = new AppDownLoadUrlRequest(AppDownLoadUrlRequest.obtinDefaultRequest(context, "com.example.tvgame", "5"));
        AppDownLoadUrlRequest.AppDownLoadUrlResponCallback callback = new AppDownLoadUrlRequest.AppDownLoadUrlResponCallback() {
            @Override
            public void onSuccess(IGetAppDownLoadUrlResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFail(String msg) {
                answer[0] = msg;
            }
        };
        request.registerCallback(callback);
        IGetAppDownLoadUrlResponse free = (IGetAppDownLoadUrlResponse) call(request, answer)[0];
        assertTrue(free.getIsSuccess());
        assertTrue(free.getDownLoadUrl(), free.getDownLoadUrl().endsWith("/apks/tvgame.apk"));
        assertEquals("", free.getPayBody());

        // Slot 0 is cleared because call waits for it to become non-null, and the old answer would
        // end the wait at once.
        answer[0] = null;
        request = new AppDownLoadUrlRequest(AppDownLoadUrlRequest.obtinDefaultRequest(context, "com.example.paidgame", "2"));
        request.registerCallback(callback);
        IGetAppDownLoadUrlResponse priced = (IGetAppDownLoadUrlResponse) call(request, answer)[0];
        assertEquals("", priced.getDownLoadUrl());
        assertTrue(priced.getPayBody(), priced.getPayBody().startsWith("unpaid"));
        // all requests share one queue and its four network dispatchers
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    @Test
    public void aPageOfHotApps() {
        Object[] answer = new Object[2];
        HotAppRequest request = new HotAppRequest(HotAppRequest.obtinDefaultRequest(context, 1, 2));
        HotAppRequest.HotAppResponCallback callback = new HotAppRequest.HotAppResponCallback() {
            @Override
            public void onSuccess(List<Application> applications, boolean isFinish) {
                // isFinish goes into slot 1 before the list goes into slot 0, because the wait
                // ends on slot 0 and slot 1 must already be set by then.
                answer[1] = isFinish;
                answer[0] = applications;
            }

            @Override
            public void onFail(String errorMsg) {
                answer[0] = "failed: " + errorMsg;
            }
        };
        request.registerCallback(callback);
        @SuppressWarnings("unchecked")
        List<Application> apps = (List<Application>) call(request, answer)[0];
        // The store catalogue keeps insertion order and has three entries, so a page of two holds
        // tvgame then paidgame and more remain, hence isFinish false.
        assertEquals(2, apps.size());
        assertEquals("com.example.tvgame", apps.get(0).getPackageName());
        assertFalse((Boolean) answer[1]);

        answer[0] = null;
        request = new HotAppRequest(new AppListRequest5(context) {
            @Override
            public String getUrl() {
                return super.getUrl().replace("api/applist", "api/nothing");
            }
        });
        request.registerCallback(callback);
        assertTrue(String.valueOf(call(request, answer)[0]).startsWith("failed"));
    }

    @Test
    public void pageContentWithItsAds() throws Exception {
        Object[] answer = new Object[1];
        AllPageContentRequest5 page = new AllPageContentRequest5(context);
        page.setData("-1");
        call(new BaseRequest(page) {
            @Override
            protected ResponCallback getResponCallback() {
                return new ResponCallback() {
                    @Override
                    public void onSuccess(byte[] jsonData) {
                        AllPageContentRequest5.AllPageContentResponse5 response = new AllPageContentRequest5.AllPageContentResponse5();
                        response.parseFrom(jsonData);
                        answer[0] = response;
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        answer[0] = errorMsg;
                    }
                };
            }
        }, answer);
        AllPageContentRequest5.AllPageContentResponse5 response = (AllPageContentRequest5.AllPageContentResponse5) answer[0];
        assertTrue(response.getIsSuccess());
        assertEquals(2, response.getItemCount());
        AllPageContentRequest5.AllPageContentResponse5 empty = new AllPageContentRequest5.AllPageContentResponse5();
        // A menu whose elements are null must still parse as a success.
        empty.parseFrom(("{\"appTypeId\":-1,\"appTypeCode\":\"root\",\"menus\":[{\"menu\":{\"name\":\"New\",\"code\":\"new\","
                + "\"iconPath\":\"\",\"defaultMenu\":0},\"elements\":null}]}").getBytes());
        assertTrue(empty.getIsSuccess());
        JSONArray ads = new JSONArray(response.getAdJson());
        // The featured menu's ad element gets one content per store entry, three in all, in
        // catalogue order, so TV Game comes first with a targetUrl under /apps/.
        assertEquals(3, ads.length());
        assertEquals("TV Game", ads.getJSONObject(0).getString("name"));
        assertTrue(ads.getJSONObject(0).getString("targetUrl").endsWith("/apps/com.example.tvgame"));
    }
}
