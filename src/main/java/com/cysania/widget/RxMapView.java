/*
 * Shows either a Baidu or a Google map inside this layout, chosen by mApplication.APP_BAIDU_MAP,
 * and lets the user place a route of at most 20 numbered waypoints, place one separate self point,
 * or delete waypoints by tapping them. Taps from either map SDK, and touch events forwarded by
 * setUpViewEventToMapView, go through mapTouch, which appends to wayPointList, adds a marker and
 * links it to the previous point with a line. Marker taps map back to waypoints through the
 * marker's z-index, which holds the waypoint number. Three location sources (Android GPS updates,
 * the Baidu location client and Google's my-location callback) all write mCurrentLat/mCurrentLon,
 * and the drone marker is moved with setPlaneState. The host must call initView before the
 * lifecycle methods and forward onStart, onResume, onPause, onStop and onDestroy.
 */
package com.cysania.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.Util.GpsUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.favorite.FavoriteManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.fh.beans.WaypointInfo;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.fh.util.ToastUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PointOfInterest;
import com.cysania.rxdrone.MainApplication;
import com.cysania.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of both SDKs, but only the active SDK registers this view:
 * initBaiduMap wires the Baidu ones and onMapReady wires the Google ones.
 */
public class RxMapView extends RelativeLayout implements BaiduMap.OnMapLongClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnPoiClickListener, GoogleMap.OnMyLocationChangeListener {
    private static final String TAG = "RxMapView";

    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private Context mContext;
    public MainApplication mApplication;

    /**
     * Largest value of GpsUtil.getDistance, measured from the user's current location, that
     * mapTouch accepts while drawing points or lines or setting the self point.
     */
    private Double flyRang = 400d;
    BaiduMap mBaiduMap;
    MapView mBaiduMapView;
    private GoogleMap mGoogleMap;
    private com.google.android.gms.maps.UiSettings mGoogleUiSettings;
    private com.google.android.gms.maps.MapView mGoogleMapView;
    private UiSettings mBDUiSetting;
    LocationClient mLocationClient;

    private MyLocationData locData;
    public int mCurrentDirection = 0;
    private int mCurrentWhere = 0;
    /**
     * mCurrentLat and mCurrentLon are written by the Baidu client, by the GPS LocationManager
     * listener after GCJ-02 conversion, by Google's onMyLocationChange and by animateMapStatus;
     * whichever writes last wins.
     */
    public double mCurrentLat = 0.0;
    public double mCurrentLon = 0.0;
    /**
     * Raw plane coordinates as passed to setPlaneState, before conversion, kept so the plane
     * marker can be placed again after the map is cleared.
     */
    public double mCurrentPlaneLat = 0.0;
    public double mCurrentPlaneLon = 0.0;
    private int mShowLat = 0;
    private int mShowLon = 0;
    public float mCurrentAccracy;
    /**
     * Last heading passed to setMyLocationData, stored as given before the int truncation.
     */
    private Double lastX = 0.0;
    int currentID;//点击标记的zIndex，即航点编号
    /**
     * List index resolved by getWaypoint; it keeps its previous value when no waypoint matches, so
     * callers re-check it against wayPointList.
     */
    public int currentListNum;//listid

    private Marker currentBDMarker;
    private com.google.android.gms.maps.model.Marker currentGMarker;

    private Marker cPlaneBDMaker;
    private Marker cSelfPlaneBDMaker;

    private com.google.android.gms.maps.model.Marker cPlaneGMaker;
    private com.google.android.gms.maps.model.Marker cSelfPlaneGMaker;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * lastBDLatlng and lastGLatlng are where the next route line starts; null means the next
     * waypoint is drawn without a connecting line.
     */
    private LatLng lastBDLatlng;
    private com.google.android.gms.maps.model.LatLng lastGLatlng;

    /**
     * Updated by both drawLine overloads; the first call only creates an empty WaypointInfo, and
     * later calls copy the line's end point into it.
     */
    private WaypointInfo lastGpsLatlng;
    private Polyline mBDPolyline;
    private com.google.android.gms.maps.model.Polyline mGPolyline;
    BitmapDescriptor mCurrentBitmap;

    /**
     * planeBda is the normal self-point icon and planeBdaPre the icon for a selected marker; the
     * Google pair below has the same roles.
     */
    private BitmapDescriptor planeBda;
    private BitmapDescriptor planeBdaPre;

    private com.google.android.gms.maps.model.BitmapDescriptor planeGda;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGdaPre;

    private BitmapDescriptor planeBDBitmap;
    private com.google.android.gms.maps.model.BitmapDescriptor planeGBitmap;

    /**
     * Index of the previously selected waypoint, used to give its marker back its numbered icon
     * when another marker is selected.
     */
    int lastID;
    private String currentMarkerID;
    private BitmapDescriptor myLocationBitmap;
    /**
     * Numbered marker icons, 21 entries for indexes 0..20; the waypoint at list position i is
     * drawn with icon i, and mapTouch's cap of 20 entries keeps the index in range.
     */
    int[] bitmapMaker = {R.drawable.ic_marker0, R.drawable.ic_marker1,
            R.drawable.ic_marker2, R.drawable.ic_marker3,
            R.drawable.ic_marker4, R.drawable.ic_marker5,
            R.drawable.ic_marker6, R.drawable.ic_marker7,
            R.drawable.ic_marker8, R.drawable.ic_marker9,
            R.drawable.ic_marker10, R.drawable.ic_marker11,
            R.drawable.ic_marker12, R.drawable.ic_marker13,
            R.drawable.ic_marker14, R.drawable.ic_marker15,
            R.drawable.ic_marker16, R.drawable.ic_marker17,
            R.drawable.ic_marker18, R.drawable.ic_marker19,
            R.drawable.ic_marker20};
    private List<BitmapDescriptor> planeBDList;
    private List<com.google.android.gms.maps.model.BitmapDescriptor> planeGList;

    private boolean isFirstLoc = true;
    public boolean isGpsSelf = false;
    //是否删除航点

    public boolean isDeletPoint = false;
    //是否绘制航点
    public boolean isDrawPoint = false;
    //是否绘制航线
    public boolean isDrawLine = false;
    //是否使用当前定位
    public boolean isCLocation = false;

    /**
     * Next waypoint number, used as the marker z-index. It increases on every added waypoint and
     * is reset only by deleteAllPoint, so numbers are not reused after single deletions.
     */
    private int planePNum;

    List<Marker> markers = new ArrayList<Marker>();
    /**
     * The route in flight order; clear() leaves it alone, so redraw methods rebuild all markers
     * and lines from it.
     */
    public List<WaypointInfo> wayPointList = new ArrayList<>();

    /**
     * The single self point, stored with number -1; clear() sets it back to null.
     */
    public WaypointInfo selfWaypoint;

    /**
     * Snapshot taken by resetProjection; setUpViewEventToMapView converts screen pixels with it,
     * so it must be refreshed after the camera moves.
     */
    private Projection mGoogleProjection;

    public RxMapView(Context context) {
        super(context);
        mContext = context;
        View.inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        // handlerCallback is an instance field initializer, so it is already set when this
        // constructor body runs, even though it is declared near the end of the class.
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View.inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    public RxMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View.inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RxMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        View.inflate(context, R.layout.view_rx_map, this);
        mApplication = MainApplication.getApplication();
        mHandler = new Handler(mContext.getMainLooper(), handlerCallback);
    }

    /**
     * The saved state is not used here; the map view bundle reaches the Google map only through
     * initView.
     */
    public RxMapView(Context context, Bundle savedInstanceState) {
        this(context);
    }

    public RxMapView(Context context, @Nullable AttributeSet attrs, Bundle savedInstanceState) {
        this(context, attrs);
    }

    /**
     * myLocationListener is created first because initBaiduLocal and setLocalLatlng both register
     * it. Call this once after construction and before any lifecycle method, since those use the
     * map view fields set here.
     */
    public void initView(Bundle savedInstanceState, RxMapListener listener) {
        myLocationListener = new MyLocationListener();
        if (mApplication.APP_BAIDU_MAP) {
            initBaiduPlaneBitmap();
            initBaiduMap();
        } else {
            initGoogleMap(savedInstanceState);
        }
        setLocalLatlng();
        mRxMapListener = listener;
    }

    /**
     * Registers myLocationListener with the platform GPS provider for updates at most every 2000
     * ms or after 1 m of movement; when GPS is off or no location permission is granted it only
     * logs and nothing is registered.
     */
    public void setLocalLatlng() {
        LocationManager mLocationManager = (LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The request is skipped only when both fine and coarse permission are missing; either
            // one is enough to go on.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Dbug.i(TAG, "no permission");
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1 , myLocationListener);
            }
        } else {
            Dbug.i(TAG, "no GPS_PROVIDER");
        }
    }

    /**
     * Only the Google MapView takes an onStart call; the Baidu view needs only resume, pause and
     * destroy.
     */
    public void onStart() {
        if (!mApplication.APP_BAIDU_MAP) {
            mGoogleMapView.onStart();
        }
    }

    public void onResume() {
        if (mApplication.APP_BAIDU_MAP) {
            mBaiduMapView.onResume();
        } else {
            mGoogleMapView.onResume();
            // While following is on, the camera re-centring loop starts again after 2000 ms;
            // removing pending messages first keeps only one in the queue.
            if (isCLocation && mHandler != null) {
                Message messag = new Message();
                messag.what = GOOGLELOCATION;
                mHandler.removeMessages(GOOGLELOCATION);
                mHandler.sendMessageDelayed(messag, 2000);
            }
        }
    }

    public void onStop() {
        if (!mApplication.APP_BAIDU_MAP) {
            if (mHandler != null) {
                // The re-centring loop is stopped before the map view stops so no queued message
                // moves a stopped map's camera.
                mHandler.removeMessages(GOOGLELOCATION);
            }
            mGoogleMapView.onStop();
        }
    }

    public void onPause() {
        if (mApplication.APP_BAIDU_MAP) {
            mBaiduMapView.onPause();
        } else {
            if (mHandler != null) {
                mHandler.removeMessages(GOOGLELOCATION);
            }
            mGoogleMapView.onPause();
        }
    }

    /**
     * Unregisters the GPS listener, then tears down the active SDK. On Baidu, setting
     * mBaiduMapView to null also makes MyLocationListener.onReceiveLocation return early for any
     * callback that arrives later.
     */
    public void onDestroy() {
        if (myLocationListener != null) {
            LocationManager mLocationManager = (LocationManager) mApplication.getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.removeUpdates(myLocationListener);
        }
        if (mApplication.APP_BAIDU_MAP) {
            FavoriteManager.getInstance().destroy();
            deinitBDPlaneBitmap();
            mLocationClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMapView.onDestroy();
            mBaiduMapView = null;
        } else {
            deinitGPlaneBitmap();
            mGoogleMapView.onDestroy();
        }
    }

    /**
     * MapsInitializer.initialize has to run before BitmapDescriptorFactory is used; onMapReady
     * calls this before any marker is added. planeGList ends up with one descriptor per
     * bitmapMaker entry, at the same index.
     */
    private void initGooglePlaneBitmap() {
        MapsInitializer.initialize(mContext);
        planeGBitmap = BitmapDescriptorFactory.fromResource(R.drawable.plane_path);
        planeGda = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        planeGdaPre = BitmapDescriptorFactory.fromResource(R.drawable.id_marker_pre);
        planeGList = new ArrayList<>();
        for (int i = 0; i < bitmapMaker.length; i++) {
            com.google.android.gms.maps.model.BitmapDescriptor planeGdaNum = BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeGList.add(planeGdaNum);
        }
    }

    /**
     * Google descriptors have no recycle call, so the references are only dropped.
     */
    private void deinitGPlaneBitmap() {
        planeGBitmap = null;
        planeGda = null;
        planeGdaPre = null;
        if (planeGList != null) {
            planeGList.clear();
        }
        planeGList = null;
    }

    private void initBaiduPlaneBitmap() {
        planeBDBitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.plane_path);
        planeBda = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        planeBdaPre = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.id_marker_pre);
        planeBDList = new ArrayList<>();
        for (int i = 0; i < bitmapMaker.length; i++) {
            BitmapDescriptor planeBdaNum = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(bitmapMaker[i]);
            planeBDList.add(planeBdaNum);
        }
    }

    /**
     * Needs initBaiduPlaneBitmap to have run, because every field is dereferenced without a null
     * check; onDestroy calls it only on the Baidu path.
     */
    private void deinitBDPlaneBitmap() {
        planeBDBitmap.recycle();
        planeBda.recycle();
        planeBdaPre.recycle();
        for (int i = 0; i < planeBDList.size(); i++) {
            planeBDList.get(i).recycle();
        }
        planeBDList.clear();
        planeBDList = null;
    }

    /**
     * Turns on the Baidu my-location layer before the location client starts, so the first
     * onReceiveLocation result can be drawn by setMyLocationData. The mode starts as NORMAL until
     * setMyLocationConfiguration(true) switches to FOLLOWING.
     */
    private void initBaiduMap() {
        mBaiduMapView = (MapView) findViewById(R.id.baidumapView);
        mBaiduMapView.setVisibility(View.VISIBLE);
        mBaiduMapView.showZoomControls(false);
        mBaiduMapView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mBaiduMapView.getMap();
        mBDUiSetting = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        initBaiduLocal();
        // 地图点击事件处理
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        FavoriteManager.getInstance().init();
    }

    /**
     * The client asks for GCJ-02 coordinates every 1000 ms with GPS enabled and delivers them to
     * MyLocationListener.onReceiveLocation.
     */
    private void initBaiduLocal() {
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    /**
     * Restores map view state from the nested bundle under MAPVIEW_BUNDLE_KEY. getMapAsync calls
     * onMapReady later, so mGoogleMap and planeGList stay null until then; this is why the public
     * methods check mGoogleMap.
     */
    private void initGoogleMap(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }
        mGoogleMapView = (com.google.android.gms.maps.MapView) findViewById(R.id.googlemapView);
        mGoogleMapView.onCreate(mapViewBundle);
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);
    }

    /**
     * 地图单击事件回调接口
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    /**
     * 单击地图中的POI点回调接口
     *
     * @param mapPoi 点击的poi信息
     * @return 已经处理了点击事件，返回 true，否则返回 false
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returns true even when mapTouch refuses the point, so the POI tap is always reported as
        // handled.
        mapTouch(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
        return true;
    }

    /**
     * 地图长按事件回调接口
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        mapTouch(latLng.latitude, latLng.longitude);
    }

    /**
     * The marker's z-index is the waypoint number; the plane marker uses -10, so tapping it is
     * rejected. In delete mode the matching entry is removed and every overlay is redrawn from the
     * list. Example: numbers [0,1,2], tap number 1 → index 1 removed → [0,2] redrawn with icons 0
     * and 1. Otherwise the tapped marker is selected and the listener gets code 0 for the self
     * point or 1 for a waypoint, then 2.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        currentID = marker.getZIndex();
        Dbug.i(TAG, "baidu map-id = " + marker.getId() + ", ZIndex = " + marker.getZIndex() + ", infoID = " + currentID);
        if (isDeletPoint) {
            if (currentID < 0) {
                return false;
            }
            getWaypoint();
            // Because getWaypoint keeps a stale index when nothing matches, this check stops a tap
            // on a marker that is not a waypoint (such as the self marker, z-index 100) from
            // removing an unrelated entry.
            if (currentListNum >= wayPointList.size() || wayPointList.get(currentListNum).getNum() != currentID) {
                return false;
            }
            wayPointList.remove(currentListNum);
            // The removed entry was the tail, so the anchor for the next tap's line moves back to
            // the new last waypoint. When the list is now empty, the anchor is reset.
            if (wayPointList.size() == currentListNum) {
                Dbug.i(TAG, "dele tail");
                if (wayPointList.size() - 1 >= 0) {
                    lastBDLatlng = new LatLng(wayPointList.get(wayPointList.size() - 1).latitude, wayPointList.get(wayPointList.size() - 1).longitude);
                } else {
                    lastBDLatlng = null;
                }
            }
            Dbug.i("gpstest", wayPointList.size() + " -index:" + currentListNum);
            // clear() also removes the self point and the plane marker; setPlaneState afterwards
            // creates a new plane marker because its handle is now null.
            clear();
            updateBDWaypointState();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
        } else {
            if (marker == null) {
                return false;
            }
            lastID = currentListNum;
            if (currentID < 0) {
                return false;
            }
            getWaypoint();
            if (isGpsSelf) {
                if (selfWaypoint != null) {
                    if (mRxMapListener != null) {
                        mRxMapListener.onRxMakerClick(0);
                    }
                    if (cSelfPlaneBDMaker != null) {
                        cSelfPlaneBDMaker.setIcon(planeBdaPre);
                    }
                }
            } else {
                if (currentBDMarker != null) {
                    // Gives the previously selected marker back its numbered icon, using icon 0
                    // when the stored index is outside 0..20.
                    if (lastID >= 0 && lastID <= 20) {
                        currentBDMarker.setIcon(planeBDList.get(lastID));
                    } else {
                        currentBDMarker.setIcon(planeBDList.get(0));
                    }
                }
                currentBDMarker = marker;
                if (currentBDMarker != null) {
                    currentBDMarker.setIcon(planeBdaPre);
                }
                // The selection icon is already applied at this point, so a false return still
                // leaves the marker highlighted.
                if (wayPointList.size() == 0 || wayPointList.size() < currentListNum)
                    return false;
                if (mRxMapListener != null) {
                    mRxMapListener.onRxMakerClick(1);
                }
            }
            if (mRxMapListener != null) {
                mRxMapListener.onRxMakerClick(2);
            }
        }
        return true;
    }

    /**
     * 地图单击事件监听接口
     *
     * @param point 点击的地理坐标
     */
    @Override
    public void onMapClick(com.google.android.gms.maps.model.LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }


    /**
     * 兴趣点单机事件监听接口
     *
     * @param pointOfInterest 点击的兴趣点
     */
    @Override
    public void onPoiClick(PointOfInterest pointOfInterest) {
        mapTouch(pointOfInterest.latLng.latitude, pointOfInterest.latLng.longitude);
    }

    /**
     * 地图长按事件监听回调接口
     *
     * @param point 长按的地理坐标
     */
    @Override
    public void onMapLongClick(com.google.android.gms.maps.model.LatLng point) {
        mapTouch(point.latitude, point.longitude);
    }

    /**
     * 覆盖物单击事件监听接口
     *
     * @param marker 被点击的覆盖物
     */
    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // Google counterpart of the Baidu marker handler. Google z-indexes are floats and are cast
        // to int, which is exact because waypoints get whole numbers.
        Dbug.i(TAG, "google marker-is = " + marker.getId() + ", ZIndex = " + marker.getZIndex());
        currentID = (int) marker.getZIndex();
        if (isDeletPoint) {
            marker.getId();
            if (currentID < 0) {
                return false;
            }
            getWaypoint();
            if (currentListNum >= wayPointList.size() || wayPointList.get(currentListNum).getNum() != currentID) {
                return false;
            }
            wayPointList.remove(currentListNum);
            // As in the Baidu handler, deleting the tail moves the line anchor back to the new
            // last waypoint, and an emptied list resets it.
            if (wayPointList.size() == currentListNum) {
                Dbug.i(TAG, "dele tail");
                if (wayPointList.size() - 1 >= 0) {
                    lastGLatlng = new com.google.android.gms.maps.model.LatLng(wayPointList.get(wayPointList.size() - 1).latitude, wayPointList.get(wayPointList.size() - 1).longitude);
                } else {
                    lastGLatlng = null;
                }
            }
            Dbug.i(TAG, wayPointList.size() + " -index:" + currentListNum);
            // Calls the map's own clear instead of clear(), so selfWaypoint survives; the plane
            // and self marker handles are set to null because their markers are gone.
            mGoogleMap.clear();
            cPlaneGMaker = null;
            cSelfPlaneGMaker = null;
            updateGWaypointState();
            setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
        } else {
            if (marker == null) {
                return false;
            }
            lastID = currentListNum;
            marker.getId();
            if (currentID < 0) {
                return false;
            }
            getWaypoint();
            if (isGpsSelf) {
                // In self mode the self marker is highlighted first, and code 0 is sent only when
                // a self point exists; code 2 follows in both branches.
                if (cSelfPlaneGMaker != null) {
                    cSelfPlaneGMaker.setIcon(planeGdaPre);
                }
                if (selfWaypoint != null && mRxMapListener != null) {
                    mRxMapListener.onRxMakerClick(0);
                }
            } else {
                if (currentGMarker != null) {
                    if (lastID >= 0 && lastID <= 20) {
                        currentGMarker.setIcon(planeGList.get(lastID));
                    } else {
                        currentGMarker.setIcon(planeGList.get(0));
                    }
                }
                currentGMarker = marker;
                if (currentGMarker != null) {
                    currentGMarker.setIcon(planeGdaPre);
                }
                if (wayPointList.size() == 0 || wayPointList.size() < currentListNum)
                    return false;
                if (mRxMapListener != null) {
                    mRxMapListener.onRxMakerClick(1);
                }
            }
            if (mRxMapListener != null) {
                mRxMapListener.onRxMakerClick(2);
            }
        }
        return true;
    }

    /**
     * 定位数据监听回调接口,当所处位置发生变化的时候会触发该接口
     *
     * @param location 高精度定位结果
     */
    @Override
    public void onMyLocationChange(Location location) {
        // Stores Google's my-location fix unconverted in the same fields the GPS listener fills
        // with GCJ-02 values.
        Dbug.i(TAG, "onMyLocationChange " + location.getLatitude() + " - " + location.getLongitude());
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
    }

    /**
     * GoogleMap载入结束后回调接口。
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Runs once the async map load ends. Icons are created here because they need
        // MapsInitializer, and the click and location listeners are registered only now, so taps
        // before this point are not seen.
        mGoogleMap = googleMap;
        Dbug.i(TAG, "onMapReady");
        mGoogleUiSettings = mGoogleMap.getUiSettings();
        initGooglePlaneBitmap();
        mGoogleUiSettings.setZoomControlsEnabled(false);//缩放按钮
        mGoogleUiSettings.setCompassEnabled(true);//指南针
        mGoogleUiSettings.setMyLocationButtonEnabled(false);//定位按钮
        mGoogleUiSettings.setScrollGesturesEnabled(true);//滑动
        mGoogleUiSettings.setZoomGesturesEnabled(true);//放大
        mGoogleUiSettings.setTiltGesturesEnabled(true);//倾斜
        mGoogleUiSettings.setRotateGesturesEnabled(true);//旋转

        //设置是否开启地图3D视图的渲染
        mGoogleMap.setBuildingsEnabled(true);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setOnPoiClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMyLocationChangeListener(this);
        // setMyLocationEnabled throws a SecurityException without a location permission, so it is
        // called only when fine or coarse access is granted.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Dbug.i(TAG, "setMyLocationEnabled: true");
            mGoogleMap.setMyLocationEnabled(true);
            Dbug.i(TAG, "isBuildingsEnabled: " + mGoogleMap.isBuildingsEnabled());
            Dbug.i(TAG, "isBuildingsEnabled: " + mGoogleMap);
        }
    }


    /**
     * 地图点击事件
     *
     * @param X 点击的纬度
     * @param Y 点击的经度
     * @return 是否处理了点击
     */
    private boolean mapTouch(double X, double Y) {
        Dbug.i(TAG, "mapTouch-lat= " + X + ",lon= " + Y);
        if (!mRxMapListener.onRxMapTouch()) {
            return false;
        }
        // The range check applies only in drawing or self-point mode. Example: with flyRang 400, a
        // result of 450 from getDistance shows the out-of-range toast and returns false.
        if ((isDrawPoint || isDrawLine || isGpsSelf) && GpsUtil.getDistance(mCurrentLat, mCurrentLon, X, Y) > flyRang) {
            ToastUtils.show(R.string.out_fly);
            return false;
        }
        if (mApplication.APP_BAIDU_MAP) {
            LatLng currentPt = new LatLng(X, Y);
            if (isDrawPoint || isDrawLine) {
                if (currentBDMarker != null) {
                    // Placing a new point clears any marker selection by giving the selected
                    // marker back its numbered icon.
                    if (currentListNum >= 0 && currentListNum <= 20) {
                        currentBDMarker.setIcon(planeBDList.get(currentListNum));
                    } else {
                        currentBDMarker.setIcon(planeBDList.get(0));
                    }
                    currentBDMarker = null;
                }
                // Example: with 19 entries, the tap adds icon 19 and the list reaches 20; the next
                // tap shows the limit toast and returns true without adding.
                if (wayPointList.size() == 20) {
                    ToastUtils.show(R.string.gps_limit);
                    return true;
                }
                // The icon comes from the list position and the z-index from planePNum, so later
                // marker taps can find the entry through getWaypoint.
                MarkerOptions ooA = new MarkerOptions().position(currentPt).icon(planeBDList.get(wayPointList.size())).zIndex(planePNum);
                Marker m = (Marker) mBaiduMap.addOverlay(ooA);
                m.setToTop();
                // The first point only sets the anchor; each later point draws a segment from the
                // anchor, and drawLine moves the anchor to this point.
                if (lastBDLatlng == null) {
                    lastBDLatlng = currentPt;
                } else {
                    drawLine(lastBDLatlng, currentPt);
                }
                wayPointList.add(new WaypointInfo(planePNum, X, Y, (byte) 1, (byte) 10));
                Dbug.i(TAG, "onMapClick: " + wayPointList.size());
                planePNum++;
            } else if (isGpsSelf) {
                if (selfWaypoint == null) {
                    // The self point is created once with number -1 and later only moved, so one
                    // self point exists at a time.
                    selfWaypoint = new WaypointInfo(-1, X, Y, (byte) 1, (byte) 10);
                } else {
                    selfWaypoint.setLatitude(X);
                    selfWaypoint.setLongitude(Y);
                }
                updateBDSelfPoint();
            } else {
                return false;
            }
        } else {
            com.google.android.gms.maps.model.LatLng currentPt = new com.google.android.gms.maps.model.LatLng(X, Y);
            // Before any mode branch, a Google tap is ignored when both AppUtils.getDistance
            // results against the last anchor fall below 0.00001; this applies in self-point mode
            // as well.
            if (lastGLatlng != null) {
                double XG = AppUtils.getDistance(X, lastGLatlng.latitude);
                double YG = AppUtils.getDistance(Y, lastGLatlng.longitude);
                if (XG < 0.00001 && YG < 0.00001) {
                    Dbug.i(TAG, "间隔太小" + " lat= " + XG + ", lon= " + YG);
                    return false;
                }
            }
            if (isDrawPoint || isDrawLine) {
                if (currentGMarker != null) {
                    // Any exception while restoring the icon is ignored, and currentGMarker is
                    // then not set to null.
                    try {
                        if (currentListNum >= 0 && currentListNum <= 20) {
                            currentGMarker.setIcon(planeGList.get(currentListNum));
                        } else {
                            currentGMarker.setIcon(planeGList.get(0));
                        }
                        currentGMarker = null;
                    } catch (Exception e) {

                    }
                }
                if (wayPointList.size() == 20) {
                    ToastUtils.show(R.string.gps_limit);
                    return true;
                }
                com.google.android.gms.maps.model.MarkerOptions gMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(currentPt)
                        .title("01")
                        .snippet("Population: 2,074,200")
                        .icon(planeGList.get(wayPointList.size()))
                        .zIndex(planePNum);
                // The returned marker is not stored; waypoint markers are reached again only
                // through taps or a full redraw.
                mGoogleMap.addMarker(gMarkerOptions);
                if (lastGLatlng == null) {
                    lastGLatlng = currentPt;
                } else {
                    drawLine(lastGLatlng, currentPt);
                }
                wayPointList.add(new WaypointInfo(planePNum, X, Y, (byte) 1, (byte) 10));
                planePNum++;
            } else if (isGpsSelf) {
                if (selfWaypoint == null) {
                    selfWaypoint = new WaypointInfo(-1, X, Y, (byte) 1, (byte) 10);
                } else {
                    selfWaypoint.setLatitude(X);
                    selfWaypoint.setLongitude(Y);
                }
                updateGSelfPoint();
            }
        }

        return true;
    }


    /**
     * Resets numbering to 0 and both line anchors so the next tap starts a new route; clear() also
     * drops the self point, and the plane marker is then drawn again.
     */
    public void deleteAllPoint() {
        clear();
        wayPointList.clear();
        lastBDLatlng = null;
        lastGLatlng = null;
        planePNum = 0;
        setPlaneState(mCurrentPlaneLat, mCurrentPlaneLon);
    }

    /**
     * A Google Projection reflects the camera at the time it was taken, so call this after camera
     * moves and before forwarding touches.
     */
    public void resetProjection() {
        if (mGoogleMap != null) {
            mGoogleProjection = mGoogleMap.getProjection();
        }
    }

    /**
     * Baidu receives the raw event through its own SDK call; on Google the pixel is turned into
     * coordinates with the cached projection and passed to mapTouch directly, so resetProjection
     * must have run after onMapReady.
     */
    public void setUpViewEventToMapView(MotionEvent event) {
        if (mApplication.APP_BAIDU_MAP) {
            if (mBaiduMapView != null) {
                mBaiduMapView.setUpViewEventToMapView(event);
            }
        } else {
            if (mGoogleMap != null) {
                Point mPoint = new Point((int) event.getX(), (int) event.getY());
                com.google.android.gms.maps.model.LatLng mGoogleLine = mGoogleProjection.fromScreenLocation(mPoint);
                Dbug.i(TAG, "X = " + event.getX() + ", Y = " + event.getY());
                mapTouch(mGoogleLine.latitude, mGoogleLine.longitude);
            }
        }
    }

    /**
     * The heading is truncated to int, for example 123.9 → 123, and is shown only on the Baidu
     * location layer; on Google the data is built but not used.
     */
    public void setMyLocationData(double direction) {
        mCurrentDirection = (int) direction;
        locData = new MyLocationData.Builder()
                .accuracy(mCurrentAccracy)
                .direction(mCurrentDirection).latitude(mCurrentLat)
                .longitude(mCurrentLon).build();
        if (mApplication.APP_BAIDU_MAP) {
            mBaiduMap.setMyLocationData(locData);
        }
        lastX = direction;
    }

    /**
     * Only one SDK is set up, so only one branch does anything. Baidu animates to
     * mCurrentLat/mCurrentLon with no tilt, optionally at maximum zoom. Google moves to its own
     * my-location fix and copies it back into mCurrentLat/mCurrentLon; getMyLocation is null
     * before a fix, and the resulting exception is caught so the camera stays put.
     */
    public void animateMapStatus(boolean isZoom) {
        if (mBaiduMap != null) {
            final LatLng currentPosition = new LatLng(mCurrentLat, mCurrentLon);
            com.baidu.mapapi.map.MapStatus.Builder builder1 = new com.baidu.mapapi.map.MapStatus.Builder();
            builder1.overlook(0);
            if (isZoom) {
                builder1.target(currentPosition).zoom(mBaiduMap.getMaxZoomLevel());
            } else {
                builder1.target(currentPosition);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
        }
        if (mGoogleMap != null) {
            try {
                com.google.android.gms.maps.model.LatLng currentPosition = new com.google.android.gms.maps.model.LatLng(
                        mGoogleMap.getMyLocation().getLatitude(),//纬度
                        mGoogleMap.getMyLocation().getLongitude());//经度
                mGoogleMap.getMaxZoomLevel();
                if (isZoom) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, mGoogleMap.getMaxZoomLevel()));
                } else {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(currentPosition));
                }
                Dbug.i(TAG, "getBearing = " + mGoogleMap.getMyLocation().getBearing());
                mCurrentLat = currentPosition.latitude;
                mCurrentLon = currentPosition.longitude;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each setting applies to whichever SDK's UiSettings exist; the other is null and skipped.
     */
    public void setScrollGesturesEnabled(boolean enabled) {
        if (mBDUiSetting != null) {
            mBDUiSetting.setScrollGesturesEnabled(enabled);
        }
        if (mGoogleUiSettings != null) {
            mGoogleUiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    public void setAllGesturesEnabled(boolean enabled) {
        if (mBDUiSetting != null) {
            mBDUiSetting.setAllGesturesEnabled(enabled);
        }
        if (mGoogleUiSettings != null) {
            mGoogleUiSettings.setAllGesturesEnabled(enabled);
        }
    }

    /**
     * On Google the call is skipped silently when neither location permission is granted, since
     * the map throws without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(enabled);
        }
        if (mGoogleMap != null) {
            if (
                    ActivityCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                            ||
                            ActivityCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
            ) {
                mGoogleMap.setMyLocationEnabled(enabled);
            }
        }
    }

    /**
     * isCLocation is kept so onResume can restart following. Baidu switches between FOLLOWING and
     * NORMAL and resets the tilt to 0; Google starts the re-centring loop after 500 ms or stops
     * it.
     */
    public void setMyLocationConfiguration(boolean enable) {
        isCLocation = enable;
        if (mBaiduMap != null) {
            if (enable) {
                mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.FOLLOWING;
                mBaiduMap.setMyLocationConfiguration(new com.baidu.mapapi.map.MyLocationConfiguration(mCurrentMode, true, myLocationBitmap));
                com.baidu.mapapi.map.MapStatus.Builder builder = new com.baidu.mapapi.map.MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            } else {
                mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
                mBaiduMap.setMyLocationConfiguration(new com.baidu.mapapi.map.MyLocationConfiguration(mCurrentMode, true, myLocationBitmap));
                com.baidu.mapapi.map.MapStatus.Builder builder = new com.baidu.mapapi.map.MapStatus.Builder();
                builder.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        if (mGoogleMap != null) {
            if (enable) {
                Message messag = new Message();
                messag.what = GOOGLELOCATION;
                if (mHandler != null) {
                    mHandler.removeMessages(GOOGLELOCATION);
                    mHandler.sendMessageDelayed(messag, 500);
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeMessages(GOOGLELOCATION);
                }
            }
        }
    }

    /**
     * Removes every overlay of the active map and sets the marker handles and the self point to
     * null, but leaves wayPointList and the line anchors alone; callers redraw from the list
     * afterwards.
     */
    public void clear() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            cPlaneBDMaker = null;
            cSelfPlaneBDMaker = null;
            selfWaypoint = null;
        }
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            if (currentGMarker != null) {
                currentGMarker.remove();
                currentGMarker = null;
            }
            if (cPlaneGMaker != null) {
                cPlaneGMaker.remove();
                cPlaneGMaker = null;
            }
            if (cSelfPlaneGMaker != null) {
                cSelfPlaneGMaker.remove();
                cSelfPlaneGMaker = null;
            }
            selfWaypoint = null;
        }
    }

    /**
     * 设置飞机当前位置
     *
     * @param X 纬度
     * @param Y 经度
     */
    public void setPlaneState(double X, double Y) {
        mCurrentPlaneLat = X;
        mCurrentPlaneLon = Y;
        GpsUtil.LocateInfo currentLI = GpsUtil.getGCJ02(mCurrentPlaneLat, mCurrentPlaneLon);
        Dbug.i(TAG, "setPlaneState" + "lat=" + X + ",lon=" + Y);
        if (mApplication.APP_BAIDU_MAP) {
            if (mBaiduMap != null) {
                LatLng currentPt = new LatLng(currentLI.getLatitude(), currentLI.getLongitude());
                if (cPlaneBDMaker == null) {
                    MarkerOptions ooA = new MarkerOptions().position(currentPt).icon(planeBDBitmap)
                            .flat(true)
                            .zIndex(-10);
                    cPlaneBDMaker = (Marker) mBaiduMap.addOverlay(ooA);
                    cPlaneBDMaker.setToTop();
                } else {
                    cPlaneBDMaker.setPosition(currentPt);
                    cPlaneBDMaker.setToTop();
                }
            }
        } else {
            if (mGoogleMap != null) {
                com.google.android.gms.maps.model.LatLng currentPt = new com.google.android.gms.maps.model.LatLng(
                        currentLI.getLatitude(),
                        currentLI.getLongitude());
                if (cPlaneGMaker == null) {
                    com.google.android.gms.maps.model.MarkerOptions gMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                            .position(currentPt)
                            .title("Drone")
                            .icon(planeGBitmap)
                            .zIndex(-10);
                    cPlaneGMaker = mGoogleMap.addMarker(gMarkerOptions);
                } else {
                    cPlaneGMaker.setPosition(currentPt);
                }
            }
        }
    }

    /**
     * Rebuilds markers and lines from wayPointList. The first entry sets the anchor, each later
     * entry draws a segment from the previous one, and drawLine leaves the anchor on the last
     * point. Example: 3 entries give 3 markers with icons 0..2 and 2 segments. Must follow
     * clear(), or markers are duplicated.
     */
    private void updateBDWaypointState() {
        LatLng ll = null;
        for (int i = 0; i < wayPointList.size(); i++) {
            LatLng cl = new LatLng(wayPointList.get(i).latitude, wayPointList.get(i).longitude);
            MarkerOptions option = new MarkerOptions().icon(planeBDList.get(i)).position(cl).zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(ll, cl);
            } else {
                lastBDLatlng = cl;
            }
            Marker m = (Marker) mBaiduMap.addOverlay(option);
            m.setToTop();
            ll = cl;
        }
    }

    /**
     * Chains segments through lastGLatlng, which drawLine moves to each point in turn, so the
     * result matches the Baidu redraw. currentGMarker is set to null because the selected marker
     * no longer exists.
     */
    private void updateGWaypointState() {
        for (int i = 0; i < wayPointList.size(); i++) {
            com.google.android.gms.maps.model.LatLng gcLatlon = new com.google.android.gms.maps.model.LatLng(
                    wayPointList.get(i).latitude,
                    wayPointList.get(i).longitude
            );
            com.google.android.gms.maps.model.MarkerOptions gMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(gcLatlon)
                    .title(i + "")
                    .snippet("Population: 2,074,200")
                    .icon(planeGList.get(i))
                    .zIndex(wayPointList.get(i).num);
            if (i > 0) {
                drawLine(lastGLatlng, gcLatlon);
            } else {
                lastGLatlng = gcLatlon;
            }
            currentGMarker = null;
            mGoogleMap.addMarker(gMarkerOptions);
        }
    }

    /**
     * Does nothing unless self mode is on and a self point exists. The marker is created once with
     * z-index 100, and later calls reset it to the unselected icon and move it.
     */
    private void updateBDSelfPoint() {
        if (!isGpsSelf || selfWaypoint == null) return;
        if (cSelfPlaneBDMaker == null) {
            MarkerOptions ooA_ = new MarkerOptions()
                    .position(new LatLng(selfWaypoint.latitude, selfWaypoint.longitude))
                    .icon(planeBda)
                    .zIndex(100);
            cSelfPlaneBDMaker = (Marker) mBaiduMap.addOverlay(ooA_);
        } else {
            cSelfPlaneBDMaker.setIcon(planeBda);
            cSelfPlaneBDMaker.setPosition(new LatLng(selfWaypoint.latitude, selfWaypoint.longitude));
        }
    }

    private void updateGSelfPoint() {
        if (!isGpsSelf || selfWaypoint == null) return;
        if (cSelfPlaneGMaker == null) {
            com.google.android.gms.maps.model.LatLng gcLatlon = new com.google.android.gms.maps.model.LatLng(
                    selfWaypoint.latitude,
                    selfWaypoint.longitude
            );
            com.google.android.gms.maps.model.MarkerOptions gMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(gcLatlon)
                    .title(-1 + "")
                    .snippet("Population: 2,074,200")
                    .icon(planeGda)
                    .zIndex(100);
            cSelfPlaneGMaker = mGoogleMap.addMarker(gMarkerOptions);
        } else {
            cSelfPlaneGMaker.setIcon(planeGda);
            cSelfPlaneGMaker.setPosition(new com.google.android.gms.maps.model.LatLng(selfWaypoint.latitude, selfWaypoint.longitude));
        }
    }

    /**
     * 描绘链接点线
     */
    private void drawLine(LatLng p1, LatLng p2) {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(p1);
        points.add(p2);
        OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xFF0090FF).points(points);
        mBDPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        mBDPolyline.setFocus(false);
        lastBDLatlng = p2;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = p2.latitude;
            lastGpsLatlng.longitude = p2.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /**
     * 描绘链接点线
     */
    private void drawLine(com.google.android.gms.maps.model.LatLng p1, com.google.android.gms.maps.model.LatLng p2) {
        List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<>();
        points.add(p1);
        points.add(p2);
        com.google.android.gms.maps.model.PolylineOptions gPolyline = new com.google.android.gms.maps.model.PolylineOptions()
                .color(0xFF0090FF);
        gPolyline.add(p1);
        gPolyline.add(p2);
        // The line is set to not clickable so taps on it reach the map click listener and
        // mapTouch.
        mGPolyline = mGoogleMap.addPolyline(gPolyline);
        mGPolyline.setClickable(false);

        lastGLatlng = p2;
        if (lastGpsLatlng != null) {
            lastGpsLatlng.latitude = p2.latitude;
            lastGpsLatlng.longitude = p2.longitude;
        } else {
            lastGpsLatlng = new WaypointInfo();
        }
    }

    /*描绘点*/
    private void drawBDPoint() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        LatLng point1 = new LatLng(39.92235, 116.380338);
        LatLng point2 = new LatLng(39.947246, 116.414977);
        LatLng point3 = new LatLng(39.937246, 116.314977);
        options.add(new MarkerOptions().position(point1).icon(planeBda).zIndex(wayPointList.get(0).num));
        options.add(new MarkerOptions().position(point2).icon(planeBda));
        options.add(new MarkerOptions().position(point3).icon(planeBda));
        mBaiduMap.addOverlays(options);
    }

    private void drawGPoint() {
        com.google.android.gms.maps.model.LatLng currentPt = new com.google.android.gms.maps.model.LatLng(mCurrentPlaneLat, mCurrentPlaneLon);
        com.google.android.gms.maps.model.MarkerOptions gMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                .position(currentPt)
                .title("Point")
                .icon(planeGBitmap);
        mGoogleMap.addMarker(gMarkerOptions);
    }

    /**
     * Linear search for the first entry whose number equals currentID. Example: numbers [0,2,5]
     * with currentID 5 → currentListNum 2. When nothing matches, currentListNum keeps its previous
     * value.
     */
    private void getWaypoint() {
        for (int i = 0; i < wayPointList.size(); i++) {
            if (wayPointList.get(i).getNum() == currentID) {
                currentListNum = i;
                break;
            }
        }
    }

    /**
     * @return WGS84坐标
     */
    public GpsUtil.LocateInfo getCurrentWGS84() {
        GpsUtil.LocateInfo linfo = GpsUtil.gcj02_To_Wgs84(mCurrentLat, mCurrentLon);
        return linfo;
    }

    /**
     * @return WGS84坐标
     */
    public GpsUtil.LocateInfo getSelfWGS84() {
        GpsUtil.LocateInfo linfo = GpsUtil.gcj02_To_Wgs84(selfWaypoint.latitude, selfWaypoint.longitude);
        return linfo;
    }

    /**
     * @param x gcj02纬度
     * @param y gcj02经度
     * @return WGS84坐标
     */
    public GpsUtil.LocateInfo getWGS84(double x, double y) {
        GpsUtil.LocateInfo linfo = GpsUtil.gcj02_To_Wgs84(x, y);
        return linfo;
    }

    private RxMapListener mRxMapListener;

    /**
     * onRxMapTouch controls whether mapTouch may act at all. onRxMakerClick receives 0 for the
     * self point, 1 for a waypoint and then 2. onLocationChanged is called only from the Baidu
     * location client. The boolean results of the last two are not read here.
     */
    public interface RxMapListener {
        boolean onLocationChanged(double locationx, double locationy);

        boolean onRxMakerClick(int type);

        boolean onRxMapTouch();
    }

    MyLocationListener myLocationListener;

    /**
     * One instance serves both the Baidu LocationClient, through onReceiveLocation, and the
     * Android LocationManager, through onLocationChanged.
     */
    public class MyLocationListener extends BDAbstractLocationListener implements LocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The null view check makes callbacks that arrive after onDestroy do nothing.
            if (location == null || mBaiduMapView == null)
                return;
            mCurrentWhere = location.getLocationWhere();
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            Dbug.i(TAG, "onReceiveLocation: " + mCurrentLat + ",lon:" + mCurrentLon + ",r:" + mCurrentAccracy);
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);

            // Needs the listener from initView; the Baidu client is started inside initView before
            // that listener is assigned.
            mRxMapListener.onLocationChanged(mCurrentLat, mCurrentLon);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onLocationChanged(Location location) {
            Dbug.i(TAG, "位置变化");
            location.getBearing();
            GpsUtil.LocateInfo gcj = GpsUtil.getGCJ02(location.getLatitude(), location.getLongitude());
            mCurrentLat = gcj.getLatitude();
            mCurrentLon = gcj.getLongitude();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

    }

    /**
     * Message code used for the Google camera re-centring loop.
     */
    private final int GOOGLELOCATION = 110;
    private Handler mHandler;
    // 周期性地把谷歌地图镜头移到当前定位
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message re-centres without zooming, then clears pending copies and queues the
            // next one in 2000 ms, so at most one is waiting. The loop ends only when onPause,
            // onStop or setMyLocationConfiguration(false) remove the messages.
            if (
                    msg != null
                            && msg.what == GOOGLELOCATION
                            && mHandler != null
            ) {
                animateMapStatus(false);
                Message messag = new Message();
                messag.what = GOOGLELOCATION;
                mHandler.removeMessages(GOOGLELOCATION);
                mHandler.sendMessageDelayed(messag, 2000);
            }
            // Returning false lets the Handler run its own handleMessage as well, which does
            // nothing for a plain Handler.
            return false;
        }
    };
    boolean aad = true;
}
