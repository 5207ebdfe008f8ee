/*
 * Sends a device description to the IDevice service in one asynchronous call. It builds a proxy
 * with the shared OkHttp handler and an empty "capture" callback, then fills in device id, model
 * and app version. It prints the request serialized to JSON with a Jackson ObjectMapper before
 * calling capture. No login or session is involved, unlike the BaseDemo-based demos.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IDevice;
import com.talrorel.api.common.request.CaptureDeviceRequest;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import org.codehaus.jackson.map.ObjectMapper;

public class DeviceDemo {
    public static final TalrorelHttpHandler handler = OkhttpHandler.instance();

    public static void main(String[] args) throws Exception {
        asyncCaptureDevice();
    }

    /**
     * A single static mapper is used only to print the request as JSON.
     */
    private static ObjectMapper om = new ObjectMapper();

    public static void asyncCaptureDevice() throws Exception {
        IDevice ad = new TalrorelServiceBuilder<IDevice>(IDevice.class).handler(handler).async(true)
                .registerCallback(new OkhttpCallbackAdapter<CaptureDeviceRequest, Object>("capture") {
                    @Override
                    public void onSuccess(Call call, Response httpResponse, Object resp) {
                    }
                }).build();

        CaptureDeviceRequest req = new CaptureDeviceRequest();
        req.setDevId("device id 004");
        req.setModel("test model 004");
        req.setAppVer("v1.3.2");

        // Shows the fields exactly as Jackson serializes them, before the request is sent.
        System.out.println(om.writeValueAsString(req));

        ad.capture(req);
    }
}
