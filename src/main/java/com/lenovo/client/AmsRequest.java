/*
 * Contract for a request: its URL, optional POST body, mode number and priority, plus shared
 * server constants.
 */
package com.lenovo.client;

public interface AmsRequest {


    String RID = "appstore.service.example";

    String SID = "rapp001";

    String SERVER_URL = "http://ams.appstore.example/";

    String PATH = "ams/";

    String getUrl();

    String getPost();

    int getHttpMode();

    String getPriority();

}
