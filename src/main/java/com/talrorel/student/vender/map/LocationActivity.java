/*
 * Lets the user pick a location on a map, or view one passed in, and hands the result back as a
 * LocationMessage through the application's last-location callback. With no "location" extra (mode
 * 0), it asks for a network fix and centers the camera there. Each time the camera stops, it
 * reverse-geocodes the camera target, and each successful lookup rebuilds locationMessage from the
 * point, its address and a static map image URI. With an extra (mode 1), it drops a marker on the
 * given point and hides the confirm button, pin and address text. The fix request is bounded by a
 * 12-second check posted to the handler, and stopLocation tears it down on a fix, on timeout or on
 * pause.
 */
package com.talrorel.student.vender.map;

import android.app.ProgressDialog;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.vender.chat.BaseFragmentActivity;
import com.talrorel.student.vender.common.CoordinateConverter;

import io.rong.message.LocationMessage;

public class LocationActivity extends BaseFragmentActivity implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, Runnable {

    private AMap aMap;

    private TextView addressText;

    private ProgressDialog progressDialog = null;

    private LocationManagerProxy locationManager = null;

    /**
     * Set by the first non-null fix; run() checks it to tell whether the timeout fired before any
     * fix arrived.
     */
    private AMapLocation lastLocation;

    private ImageView positionIcon;

    private Marker marker;

    /**
     * Runs this activity's run() as the location timeout.
     */
    private Handler handler = new Handler();

    private GeocodeSearch geocodeSearch;

    /**
     * The point most recently sent to reverse geocoding; onRegeocodeSearched builds the message
     * from this field, not from the result.
     */
    private LatLonPoint latLonPoint;

    private int locateMode = 0; // 0 定位当前位置 1 定位指定的位置

    /**
     * In mode 1 it comes from the intent; in mode 0 it stays null until the first successful
     * reverse geocode, and while it is null, confirm reports failure.
     */
    LocationMessage locationMessage;

    @Override
    public void initData() {
        setContentView(R.layout.activity_location);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.activity_title)).setText("选取位置");
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.activity_right_text);
        textView.setText("确定");
        textView.setOnClickListener(this);
        textView.setVisibility(View.VISIBLE);
        positionIcon = (ImageView) findViewById(R.id.position_icon);
        addressText = (TextView) findViewById(R.id.map_address_text);

        // The key's presence alone sets mode 1; if the extra holds null, locationMessage stays
        // null, so the views stay visible and initMap starts a fix.
        if (getIntent().hasExtra("location")) {
            locationMessage = getIntent().getParcelableExtra("location");
            locateMode = 1;
        } else {
            locateMode = 0;
        }

        // Viewing a given location: no confirm button, no center pin and no live address.
        if (locationMessage != null) {
            textView.setVisibility(View.GONE);
            positionIcon.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        }
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The guard makes sure the map listener and geocoder are wired only once.
        if (aMap == null) {
            aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            aMap.setOnCameraChangeListener(this);
            //初始化搜索类
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }

        if (locationMessage == null) {
            startLocation();
        } else {
            latLonPoint = new LatLonPoint(locationMessage.getLat(), locationMessage.getLng());
            searchAddress(latLonPoint);
            // Anchor (0.5, 1.0) puts the icon's bottom center on the point; the title is the
            // message's poi, shown by showInfoWindow.
            marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).title(locationMessage.getPoi()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.position_icon)).position(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));
            marker.showInfoWindow();
        }

    }


    /**
     * 开启定位
     */
    private void startLocation() {
        // 初始化定位，只采用网络定位
        locationManager = LocationManagerProxy.getInstance(this);
        locationManager.setGpsEnable(false);

        // Updates come at most every 2000 ms and after at least 10 m of movement, delivered to
        // onLocationChanged(AMapLocation).
        locationManager.requestLocationData("lbs", 2000, 10f, this);
        showProgress("定位中…");
        // After 12000 ms, run() stops the request if no fix has arrived by then.
        handler.postDelayed(this, 12000);
    }

    /**
     * 显示进度条
     *
     * @param message 提示消息
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // Not cancellable, so only hideProgress can dismiss the spinner.
        progressDialog.setCancelable(false);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;

            case R.id.activity_right_text:
                if (locationMessage != null) {
                    // On success the callback is cleared after use, so a later screen must
                    // register a new one.
                    StudentApplication.getInstance().getLastLocationCallback().onSuccess(locationMessage);
                    StudentApplication.getInstance().setLastLocationCallback(null);
                    finish();
                } else {
                    // On failure the callback stays registered and the activity stays open.
                    StudentApplication.getInstance().getLastLocationCallback().onFailure("定位失败");
                }
                break;
        }
    }

    /**
     * 响应地理编码
     */
    protected void searchAddress(LatLonPoint latLonPoint) {
        // Each query uses a fresh GeocodeSearch with this activity as its listener.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200F, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        // Stored after the request is sent; the asynchronous result reads it.
        this.latLonPoint = latLonPoint;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only in mode 0 does moving the map choose a new point, including the end of the
        // animation started by a fix.
        if (locateMode == 0) {
            searchAddress(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * 地图的位置监听
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            lastLocation = amapLocation;
            // Shows the fix's own address at once; the camera-target geocode later replaces it.
            addressText.setText(lastLocation.getAddress());

            // Zoom 19 is a close street view; CoordinateConverter turns the LatLonPoint into the
            // map's LatLng.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter.toLatLng(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude())), 19));
            aMap.getCameraPosition();
            // A marker is added only if a message already exists when the fix arrives.
            if (locationMessage != null) {
                marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.position_icon)).position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                marker.showInfoWindow();
            }
            // One fix is enough; this stops updates and hides the spinner.
            stopLocation();
        }

    }

    @Override
    public void run() {
        // If a fix already arrived, stopLocation has run and the timeout does nothing.
        if (lastLocation == null) {
            Toast.makeText(this, "12秒内还没有定位成功，停止定位", Toast.LENGTH_LONG).show();
            stopLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing restarts the fix on resume, because startLocation is only called from initMap.
        stopLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        hideProgress();
        // stopLocation can run up to three times (fix, timeout, pause); nulling the manager makes
        // repeats do nothing beyond hideProgress.
        if (locationManager != null) {
            locationManager.removeUpdates(LocationActivity.this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 counts as success; any other code leaves the address and the message
        // unchanged.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressText.setText(result.getRegeocodeAddress().getFormatAddress());
                if (locateMode == 1) {
                    // In mode 1 the camera zooms to 15 on the given point once its address is
                    // known.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter.toLatLng(latLonPoint), 15));
                }
                // A 240*240 image at zoom 16 centered on the point; for example latitude 31.23 and
                // longitude 121.47 give center=31.23,121.47.
                Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon().appendQueryParameter("size", "240*240").appendQueryParameter("key", "YOUR_MAP_API_KEY")
                        .appendQueryParameter("zoom", "16").appendQueryParameter("center", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude()).build();
                // The +"" turns the CharSequence into a String; the new message replaces any
                // message passed in through the intent.
                locationMessage = LocationMessage.obtain(latLonPoint.getLatitude(), latLonPoint.getLongitude(), addressText.getText() + "", uri);
            }
        }
    }
}
