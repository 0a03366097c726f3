/*
 * Shows a Baidu map centred on the device's location and places a marker for each retail outlet
 * the server returns inside a square around that position. Location access is requested first. The
 * first GPS or network fix moves the map there and runs a search with an empty keyword; later
 * searches come from the search button or from a filter result that changes the radius. Latitude,
 * longitude, accuracy and direction are shared fields: the location listener and the orientation
 * sensor write them, and the search and the redraw of the location dot read them. Each successful
 * search replaces both the markers and retailList, which the list button hands on.
 */
package com.peltelix.hmessenger.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.app.AppConstants;
import com.peltelix.hmessenger.app.MyApplication;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.Retail;
import com.peltelix.hmessenger.entity.RetailMapFilter;
import com.peltelix.hmessenger.service.LocationHelper;
import com.peltelix.hmessenger.util.NetUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RetailMapActivity extends BaseActivity implements SensorEventListener {

    private String LOG_TAG = "RetailMapActivity";
    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView listButton, searchButton;
    private EditText searchInput;
    private LocationHelper locationService;

    private RetailMapFilter filter;
    /**
     * Request code for the filter screen; onActivityResult checks for it before reading back the
     * chosen radius.
     */
    public static int REQUEST_CODE_FILTER = 0;
    public static int REQUEST_CODE_DEFAULT = 1;

    /**
     * Search radius in kilometres, used by computeBounds and by the zoom choice in
     * onActivityResult; each accepted filter result replaces it with the filter's distance.
     */
    private int distance = 1;

    private SensorManager sensorManager;
    /**
     * The first accepted fix sets this to false, so the camera move to zoom 15 and the automatic
     * search happen once per activity instance, not on every fix.
     */
    boolean firstFix = true;
    /**
     * Heading in whole degrees from the orientation sensor, copied into every MyLocationData built
     * here.
     */
    private int direction = 0;
    private double latitude = 0;
    private double longitude = 0;
    private float accuracy;
    /**
     * Unrounded heading of the last redraw; onSensorChanged compares each new reading against it.
     */
    private Double lastDirection = 0.0;
    private MyLocationData locationData;
    /**
     * Icons for company types MODE_TWO and MODE_THREE, built once and reused by every marker of
     * that type.
     */
    BitmapDescriptor markerIconA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    BitmapDescriptor markerIconB = BitmapDescriptorFactory.fromResource(R.drawable.icon_markb);

    /**
     * Items from the last successful search, with distances filled in and sorted; empty until a
     * search succeeds, and this is what the list button passes to RetailMapListActivity.
     */
    private List<Retail.MessageJsonBean> retailList = new ArrayList<>();

    /**
     * initViews puts the title extra in the title bar.
     */
    public static void start(Context context, String title) {
        Intent starter = new Intent(context, RetailMapActivity.class);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_retailmap;
    }

    @Override
    protected void initViews() {
        filter = new RetailMapFilter();
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(getIntent().getStringExtra("title"));
        titleBuilder.setRightText("筛选");
        titleBuilder.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current filter goes to the filter screen, and its chosen distance comes back
                // through onActivityResult under REQUEST_CODE_FILTER.
                RetailMapFilterActivity.start(RetailMapActivity.this, filter, REQUEST_CODE_FILTER);
            }
        });
        titleBuilder.build();

        searchInput = (EditText) findViewById(R.id.et_keyword_retailmap);
        searchButton = (TextView) findViewById(R.id.tv_search_retailmap);
        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Turns on direction display for the location dot, and null keeps the default icon;
        // setMyLocationEnabled above is what lets setMyLocationData draw the dot at all.
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null));
        listButton = (TextView) findViewById(R.id.tv_list_retailmap);

        // Marker details are read back from the extra bundle written in addMarkers, so the keys
        // used here must match the keys used there.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                View view = LayoutInflater.from(RetailMapActivity.this).inflate(R.layout.view_infowindow_map, null);
                // The placeholder and the error image are the same, so a head image that is
                // missing or failed to load looks like one still loading.
                Glide.with(RetailMapActivity.this).load(marker.getExtraInfo().getString("headimg"))
                        .placeholder(R.drawable.ic_imgloading)
                        .error(R.drawable.ic_imgloading)
                        .into((ImageView) view.findViewById(R.id.iv_pic_infowindow));
                ((TextView) view.findViewById(R.id.tv_name_infowindow)).setText(marker.getExtraInfo().getString("companyname"));
                ((TextView) view.findViewById(R.id.tv_address_infowindow)).setText(marker.getExtraInfo().getString("address"));
                TextView closeButton = (TextView) view.findViewById(R.id.tv_close_infowindow);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_infowindow);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RetailDetailActivity.launchFromMarker(RetailMapActivity.this, marker);
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baiduMap.hideInfoWindow();
                    }
                });
                InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -57);
                baiduMap.showInfoWindow(infoWindow);
                // Centres the camera on the tapped marker at zoom 18.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(marker.getPosition())
                        .zoom(18).build()));
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever the last successful search left in retailList; before the first
                // success this is an empty list.
                RetailMapListActivity.start(RetailMapActivity.this, retailList);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches for the trimmed keyword within the current radius around the last
                // stored fix.
                searchRetail(searchInput.getText().toString().trim());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location helper is held by the application object, so this listener is registered on
        // a service that outlives the screen and has to be removed in onStop.
        locationService = MyApplication.getInstance().locationHelper;
        locationService.registerListener(locationListener);
        locationService.setOption(locationService.getDefaultOption());

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Location starts only through RetailMapLocationPermissions; onLocationPermissionGranted is
        // not called directly here.
        RetailMapLocationPermissions.requestLocationAccess(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // With TYPE_ORIENTATION, the first value of each event is the azimuth in degrees, which
        // onSensorChanged turns into the dot's heading.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        locationService.registerListener(locationListener);
        // The isStarted check skips a second start when the service is already running, for
        // example after the permission callback has started it.
        if (!locationService.isStarted()) {
            locationService.start();
        }
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The listener is removed here and registered again in onResume with the service's restart.
        locationService.unregisterListener(locationListener);
        locationService.stop();

        // Heading updates stop together with location updates while the activity is not visible.
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    /**
     * Runs when RetailMapLocationPermissions reports both location permissions as granted.
     */
    @NeedsPermission({android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionGranted() {
        locationService.start();
    }

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only a GPS or network fix is taken; a failure (167, 63, 62 below) leaves the stored
            // position untouched. A null location is not handled in the else branches, which read
            // getLocType() on it.
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) && mapView != null) {
                // The fix is stored in fields so that the search, the filter result and the sensor
                // redraw can all reuse it.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                accuracy = bdLocation.getRadius();
                // The dot takes its position and radius from this fix and keeps the latest heading
                // from the sensor.
                locationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(direction)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                baiduMap.setMyLocationData(locationData);
                if (firstFix) {
                    firstFix = false;
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(15.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // The first fix also starts a search with an empty keyword, as long as neither
                    // stored coordinate still reads 0.
                    if (isLocationValid()) {
                        searchRetail("");
                    }
                }
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                showToast("服务端网络定位失败");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                showToast("网络有误，定位失败");
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                showToast("未知错误，定位失败");
            }
        }
    };

    /**
     * Posts a search for the bounding box around the stored position; on success it redraws the
     * markers and rebuilds retailList, and the loading view stays up until onComplete.
     */
    private void searchRetail(String keyword) {
        // Example with the default 1 km radius around latitude 30, longitude 120: the box runs
        // from about 29.991017 to 30.008983 in latitude and from 119.989627 to 120.010373 in
        // longitude.
        double[] position = computeBounds(longitude, latitude, distance);
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("KeyWords", keyword);
        // Indices 1 and 3 feed the longitude bounds and indices 0 and 2 feed the latitude bounds,
        // following the order computeBounds returns.
        map.put("MinLongitude", position[1] + "");
        map.put("MaxLongitude", position[3] + "");
        map.put("MinLatitude", position[0] + "");
        map.put("MaxLatitude", position[2] + "");

        NetUtils.post(this, 816, ApiUrls.getRetailListByRelationUrl(), map, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                // A null parse result leaves the markers and retailList as they were.
                Retail retail = parseJson(response, Retail.class);
                if (null != retail) {
                    saveToken(retail.getToken());
                    // Clearing first removes the previous search's markers, so results from
                    // different searches never mix on the map.
                    baiduMap.clear();
                    // Markers are drawn from the response list before the distances are set; their
                    // bundles carry no distance.
                    addMarkers(retail.getMessageJson());
                    LatLng mLocation = new LatLng(latitude, longitude);
                    for (int i = 0; i < retail.getMessageJson().size(); i++) {
                        LatLng mLatlng = new LatLng(Double.valueOf(retail.getMessageJson().get(i).getLatitude()), Double.valueOf(retail.getMessageJson().get(i).getLongitude()));
                        // DistanceUtil returns metres, so dividing by 1000 gives kilometres:
                        // 1234.5678 m becomes about 1.2345678 km, and the half-up rounding below
                        // stores 1.235. This local distance shadows the radius field only inside
                        // the loop.
                        float distance = (float) DistanceUtil.getDistance(mLocation, mLatlng) / 1000;
                        BigDecimal b = new BigDecimal(distance);
                        retail.getMessageJson().get(i).setDistance(b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    // retailList is replaced only after every item has its distance, and
                    // Collections.sort then puts the items in the beans' natural order.
                    retailList.clear();
                    retailList.addAll(retail.getMessageJson());
                    Collections.sort(retailList);
                }
            }

            @Override
            public void onFailure(Exception e, int tag) {
                handleError(e, tag);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * Builds one marker option per item and adds them all in a single call; the parameter shadows
     * the field, so this draws the list passed in, not retailList.
     */
    private void addMarkers(List<Retail.MessageJsonBean> retailList) {
        List<OverlayOptions> optionsList = new ArrayList<>();
        for (int i = 0; i < retailList.size(); i++) {
            // Each item starts from the default icon; types MODE_TWO and MODE_THREE replace it.
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_defaultmarker);
            Retail.MessageJsonBean retailItem = retailList.get(i);
            // Coordinates arrive as strings, so a null or non-numeric value makes Double.valueOf
            // throw.
            LatLng position = new LatLng(Double.valueOf(retailItem.getLatitude()), Double.valueOf(retailItem.getLongitude()));

            Bundle bundle = new Bundle();
            bundle.putString("id", retailItem.getId());
            bundle.putString("companyname", retailItem.getCompanyName());
            bundle.putString("address", retailItem.getAddress());
            bundle.putString("contacts", retailItem.getContacts());
            bundle.putString("tel", retailItem.getTel());
            bundle.putString("headimg", retailItem.getHeadImg());
            bundle.putString("companydec", retailItem.getCompanyDsc());
            bundle.putString("contractfile", retailItem.getContractFile());
            // These keys are what the info window and RetailDetailActivity.launchFromMarker read
            // back from the marker.
            bundle.putInt("companytype", retailItem.getCompanyType());
            bundle.putString("latitude", retailItem.getLatitude());
            bundle.putString("longitude", retailItem.getLongitude());

            if (retailItem.getCompanyType() == AppConstants.MODE_TWO) {
                markerIcon = markerIconA;
            } else if (retailItem.getCompanyType() == AppConstants.MODE_THREE) {
                markerIcon = markerIconB;
            }
            // Markers cannot be dragged, grow in when added, and carry the bundle as extra info
            // for the click listener.
            OverlayOptions option = new MarkerOptions()
                    .position(position)
                    .icon(markerIcon)
                    .draggable(false)
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .extraInfo(bundle);
            optionsList.add(option);
        }
        baiduMap.addOverlays(optionsList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the filter screen with back, which returns
        // RESULT_CANCELED, leaves the radius and the map unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {
                filter = data.getParcelableExtra("filter");
                distance = filter.getDistance();
                // Markers for the old radius are removed straight away, even when there is no fix
                // yet and no new search follows.
                baiduMap.clear();
                if (isLocationValid()) {
                    searchRetail("");
                }

                // Larger radii zoom further out: 10 km gives zoom 13 and 40 km gives zoom 11,
                // while 0 or a negative value falls to the else branch and also gets 13.
                float zoom;
                if (distance >= 1 && distance <= 5) {
                    zoom = 14;
                } else if (distance > 5 && distance <= 15) {
                    zoom = 13;
                } else if (distance > 15 && distance <= 30) {
                    zoom = 12;
                } else if (distance > 30) {
                    zoom = 11;
                } else {
                    zoom = 13;
                }
                // Sets the dot again at the stored fix with the current heading, then moves the
                // camera there at the chosen zoom.
                MyLocationData newLocationData = new MyLocationData.Builder()
                        .direction(direction)
                        .latitude(latitude)
                        .longitude(longitude).build();
                baiduMap.setMyLocationData(newLocationData);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(zoom).build()));
            }
        }
    }

    // Bounding box {minLat, minLon, maxLat, maxLon} around a point for a radius in km
    private double[] computeBounds(double longitude, double latitude, int distance) {
        // The angular radius, distance over twice the equatorial radius of 6378.137 km, is divided
        // by cos(latitude) so that the box is still distance km wide east to west at this
        // latitude; 1 km at latitude 30 gives about 0.010373 degrees.
        double lon0 = Math.asin(Math.sin(distance / (2 * 6378.137)) / Math.cos(Math.PI * latitude / 180)) * 2 * 180 / Math.PI;
        // The latitude half-width is the arc angle distance/R in degrees; 1 km gives about
        // 0.008983 degrees, and a distance of 0 shrinks the box to the point itself.
        double lat0 = distance / 6378.137 * 180 / Math.PI;
        double[] position = new double[4];
        position[0] = latitude - lat0;
        position[1] = longitude - lon0;
        position[2] = latitude + lat0;
        position[3] = longitude + lon0;
        return position;
    }

    /**
     * True once a location fix has set latitude and longitude.
     */
    private boolean isLocationValid() {
        // Both fields start at 0, and only accepted GPS or network fixes overwrite them, so a 0 in
        // either one counts as no fix.
        return latitude != 0 && longitude != 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];
        // The dot is redrawn only when the heading moves more than one degree from the drawn one,
        // which keeps orientation noise from rebuilding location data on every sensor event.
        if (Math.abs(x - lastDirection) > 1.0) {
            // Example: with lastDirection at 90.0, a reading of 90.8 is ignored, while 91.5 sets
            // direction to 91 and lastDirection to 91.5.
            direction = (int) x;
            locationData = new MyLocationData.Builder()
                    .accuracy(accuracy)
                    .direction(direction)
                    .latitude(latitude)
                    .longitude(longitude).build();
            baiduMap.setMyLocationData(locationData);
            lastDirection = x;
        }
    }

    /**
     * Only the heading value is used; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDestroy() {
        locationService.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView set to null, the location listener's mapView check ignores any fix that
        // still arrives after destruction.
        mapView = null;
        super.onDestroy();
    }

    /**
     * The result must be forwarded to RetailMapLocationPermissions, or the callbacks below never
     * run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RetailMapLocationPermissions.onLocationPermissionResult(this, requestCode, grantResults);
    }

    @OnShowRationale({android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocationRationale(final PermissionRequest request) {
        // The positive button goes on with the system permission request; the negative one cancels
        // it, which leads to the denied callback.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_location_rationale)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied({android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationDenied() {
        // The denial message appears both as a toast and in a dialog whose only button finishes
        // the activity.
        showToast(getResources().getString(R.string.permission_location_denied));
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_location_denied)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @OnNeverAskAgain({android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationNeverAskAgain() {
        // Same as a denial but with the never-ask text, since the system will no longer show the
        // request.
        showToast(getResources().getString(R.string.permission_location_never));
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_location_never)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
