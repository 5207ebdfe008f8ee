/*
 * Lets the user pick a place on a map, or shows one passed in, and turns it into a chat location
 * message. With no passed-in message, it starts a network location request, centres the map at
 * zoom 19 on the first fix and gives up after 12 seconds. A passed-in point is reverse-geocoded
 * directly. Each time the camera stops, the centre point is reverse-geocoded. Each successful
 * result updates the address text and rebuilds mMsg with a static map image link. The confirm
 * button hands the current mMsg to the application's pending location callback, or reports failure
 * when none exists yet.
 */
package com.talrorel.student.map;

import android.app.ProgressDialog;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talrorel.student.MyApplication;
import com.talrorel.student.R;
import com.talrorel.student.chat.BaseFragmentActivity;
import com.talrorel.student.common.AMapUtil;

import io.rong.message.LocationMessage;

public class LocationActivity extends BaseFragmentActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMapLocationListener,
        Runnable, GeocodeSearch.OnGeocodeSearchListener {
    private TextView addressText;
    private AMap aMap;
    private ProgressDialog progDialog = null;
    private LocationManagerProxy aMapLocManager = null;
    private AMapLocation aMapLocation;
    private Handler handler = new Handler();
    private GeocodeSearch geocoderSearch;
    private LatLonPoint latLonPoint;
    /**
     * Set from the intent when viewing a shared location, otherwise rebuilt by each successful
     * reverse-geocode; confirming needs it non-null.
     */
    LocationMessage mMsg;
    // true until a passed-in location has been centred; a picked point keeps the user's zoom
    private boolean centrePassed;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_location);
    }

    @Override
    public void initializeView() {
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText("选取位置");
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView choose = (TextView) findViewById(R.id.activity_right_text);
        choose.setText("确定");
        choose.setOnClickListener(this);
        choose.setVisibility(View.VISIBLE);
        // A passed-in location means view-only mode, so the confirm button is hidden.
        if (getIntent().hasExtra("location"))
            mMsg = (LocationMessage) getIntent().getParcelableExtra("location");
        if (mMsg != null)
            choose.setVisibility(View.GONE);
        centrePassed = mMsg != null;
        addressText = (TextView) findViewById(R.id.map_address_text);
        init();
    }

    private void init() {
        // aMap acts as a first-call guard, so the camera listener and geocoder are set up only
        // once.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            aMap.setOnCameraChangeListener(this);
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        if (mMsg == null)
            getLocationInfo();
        else {
            latLonPoint = new LatLonPoint(mMsg.getLat(), mMsg.getLng());
            doSearchQuery(latLonPoint);
        }
    }

    private void getLocationInfo() {
        aMapLocManager = LocationManagerProxy.getInstance(this);
        aMapLocManager.setGpsEnable(false);
        // Asks the "lbs" provider for updates every 2000 ms or 10 m, with GPS turned off just
        // above.
        aMapLocManager.requestLocationData("lbs", 2000, 10, this);
        showProgressDialog("定位中…");
        // The activity itself is the Runnable, so run fires after 12 seconds to stop locating if
        // no fix has arrived.
        handler.postDelayed(this, 12000);
    }

    private void showProgressDialog(String notice) {
        // The dialog is reused across calls and cannot be cancelled by the user; only
        // dissmissProgressDialog closes it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        if (notice != null)
            progDialog.setMessage(notice);
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_right_text:
                // After success the application's callback is cleared, so it is used once. After a
                // failure it stays set, so a later tap can still succeed.
                if (mMsg != null) {
                    MyApplication.getInstance().getLastLocationCallback().onSuccess(mMsg);
                    MyApplication.getInstance().setLastLocationCallback(null);
                    finish();
                } else
                    MyApplication.getInstance().getLastLocationCallback().onFailure("定位失败");
                break;
        }
    }

    protected void doSearchQuery(LatLonPoint point) {
        // Each query builds a new GeocodeSearch with a 200 radius in AMap coordinates.
        // onRegeocodeSearched reads latLonPoint when the asynchronous result arrives, so the point
        // is stored here.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        latLonPoint = point;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        doSearchQuery(new LatLonPoint(arg0.target.latitude, arg0.target.longitude));
    }

    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only the first non-null fix is used: updates stop right after the camera animates to
        // zoom 19. The camera stop that follows triggers the reverse-geocode that builds mMsg.
        if (location != null) {
            aMapLocation = location;
            addressText.setText(aMapLocation.getAddress());

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(new LatLonPoint(location.getLatitude(),
                            location.getLongitude())), 19));
            aMap.getCameraPosition();

            stopLocation();
        }
    }

    @Override
    public void run() {
        // If a fix arrived in time, aMapLocation is set and this timeout does nothing.
        if (aMapLocation == null) {
            Toast.makeText(this, "12秒内还没有定位成功，停止定位", Toast.LENGTH_LONG).show();
            stopLocation();// 销毁掉定位
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates are released whenever the activity leaves the foreground.
        stopLocation();
    }

    private void stopLocation() {
        dissmissProgressDialog();
        // The null check and the reset to null below mean repeat calls only dismiss the dialog.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        aMapLocManager = null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 0 is handled. Other codes, or a missing address, leave the text and
        // mMsg unchanged.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressText.setText(result.getRegeocodeAddress()
                        .getFormatAddress());
                // For a passed-in location, the first successful result centres the map on it at
                // zoom 15. Clearing the flag first stops later camera-stop lookups from
                // recentring.
                if (centrePassed) {
                    centrePassed = false;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
                }
                // Builds a 240*240 static map image link at zoom 16 centred on
                // "latitude,longitude", carried inside the location message.
                Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
                        .appendQueryParameter("size", "240*240").appendQueryParameter("key", "YOUR_MAP_API_KEY")
                        .appendQueryParameter("zoom", "16")
                        .appendQueryParameter("center", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude()).build();
                // The message takes the coordinates, the address text just shown and that image
                // link; appending "" turns the CharSequence into a String.
                mMsg = LocationMessage.obtain(latLonPoint.getLatitude(), latLonPoint.getLongitude(), addressText.getText() + "", uri);
            }
        }
    }
}
