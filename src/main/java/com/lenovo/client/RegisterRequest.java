/*
 * Turns BaseRequest's byte-level callback into a typed one. getResponCallback wraps the raw reply
 * in a RegistClientInfoResponse and hands it on, and failure messages pass through unchanged.
 * setResponCallback must be called before a reply arrives, since both paths call mResponCallback
 * directly.
 */
package com.lenovo.client;

public class RegisterRequest extends BaseRequest {

    public RegisterRequest(AmsRequest amsRequest) {
        super(amsRequest);
    }

    public interface RegisterResponCallback{
        void onFail(String msg);

        void onSuccess(RegistClientInfoRequest.RegistClientInfoResponse response);
    }




    @Override
    protected ResponCallback getResponCallback() {
        ResponCallback responCallback = new ResponCallback(){

            @Override
            public void onSuccess(byte[] content) {
                RegistClientInfoRequest.RegistClientInfoResponse response = new RegistClientInfoRequest.RegistClientInfoResponse();
                // The parsed response is forwarded even when parsing marked failure, so receivers
                // must check getIsSuccess.
                response.parseFrom(content);

                mResponCallback.onSuccess(response);
            }

            @Override
            public void onFail(String msg) {
                mResponCallback.onFail(msg);
            }
        };
        return responCallback;
    }

    private RegisterResponCallback mResponCallback;

    public void setResponCallback( RegisterResponCallback  callback){
        mResponCallback = callback;
    }



}
