/*
 * Shows air-quality and weather data for the device's GPS position plus up to ten saved positions,
 * one ViewPager page per position. GetServerData builds a request from the values in PrefUtil and
 * starts a NetGetTextThread. The reply comes back on mHandler as a message, and ParseResult turns
 * the JSON into MiseInfo items, rebuilds the page indicator and calls ShowData. ShowData fills the
 * six pollutant cards and six forecast days for whichever page is current. The grading level
 * stored in preferences (4 or 8) decides which scale every Show*IconAndText method applies. Adding
 * a position, deleting one or getting a new GPS fix all update preferences first and then call
 * GetServerData again, with nVpIndex chosen so the pager lands on the intended page after the
 * reload.
 */
package kr.co.mirilia.misebear;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.mirilia.misebear.adapter.MainAdapter;
import kr.co.mirilia.misebear.data.MiseInfo;
import kr.co.mirilia.misebear.net.NetGetTextThread;
import kr.co.mirilia.misebear.utils.ConstantUtils;
import kr.co.mirilia.misebear.utils.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so every view registered in InitUI, and the image ad registered
 * in ShowAd, goes through the single onClick switch keyed by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private DrawerLayout mDrawer;
    /**
     * Values for Message.what on mHandler. MSG_SRCH_ADDR_RESULT is the exception: it is used as
     * the startActivityForResult request code and is checked in onActivityResult.
     */
    private final static int MSG_GETDATA = 1001;
    private final static int MSG_SRCH_ADDR_RESULT = 1002;
    private final static int MSG_GET_ADDRESS = 1003;
    private final static int MSG_LIKE = 1004;
    private final static int MSG_WIDGET = 1005;
    /**
     * Holds all persisted state this screen reads and writes: GPS coordinates, the resolved
     * address, the ';'-separated saved positions and addresses, the grading level, the use counter
     * and the cached widget JSON.
     */
    private PrefUtil mPref;
    private ImageView iv_type;
    private Animation animScaleUp;
    private Animation animRotation;
    private LinearLayout ll_indicator;
    private ViewPager vp_main;
    /**
     * The same list object is passed to MainAdapter, so ParseResult clears and refills it in place
     * and then calls notifyDataSetChanged. Index 0 is always the GPS position, and index i > 0 is
     * saved entry i - 1.
     */
    private ArrayList<MiseInfo> arrInfo;
    private MainAdapter mainAdapter;
    private ImageView iv_forecase_mise1;
    private ImageView iv_forecase_mise2;
    private ImageView iv_forecase_mise3;
    private ImageView iv_forecase_mise4;
    private ImageView iv_forecase_mise5;
    private ImageView iv_forecase_mise6;
    private TextView tv_forecast_mise1;
    private TextView tv_forecast_mise2;
    private TextView tv_forecast_mise3;
    private TextView tv_forecast_mise4;
    private TextView tv_forecast_mise5;
    private TextView tv_forecast_mise6;
    private TextView tv_forecast_mise_num1;
    private TextView tv_forecast_mise_num2;
    private TextView tv_forecast_mise_num3;
    private TextView tv_forecast_mise_num4;
    private TextView tv_forecast_mise_num5;
    private TextView tv_forecast_mise_num6;
    private TextView tv_forecast_yoil1;
    private TextView tv_forecast_yoil2;
    private TextView tv_forecast_yoil3;
    private TextView tv_forecast_yoil4;
    private TextView tv_forecast_yoil5;
    private TextView tv_forecast_yoil6;
    private ImageView iv_forecase_yoil1;
    private ImageView iv_forecase_yoil2;
    private ImageView iv_forecase_yoil3;
    private ImageView iv_forecase_yoil4;
    private ImageView iv_forecase_yoil5;
    private ImageView iv_forecase_yoil6;
    private TextView tv_forecast_weather1;
    private TextView tv_forecast_weather2;
    private TextView tv_forecast_weather3;
    private TextView tv_forecast_weather4;
    private TextView tv_forecast_weather5;
    private TextView tv_forecast_weather6;
    private TextView tv_forecast_temp1;
    private TextView tv_forecast_temp2;
    private TextView tv_forecast_temp3;
    private TextView tv_forecast_temp4;
    private TextView tv_forecast_temp5;
    private TextView tv_forecast_temp6;
    /**
     * Parallel lookup tables indexed by the server's weather code. Both arrays have 9 entries, so
     * only codes 0 to 8 can be shown; for example, code 6 selects R.drawable.rain and "비". A code
     * outside that range throws ArrayIndexOutOfBoundsException inside ShowData. Both arrays must
     * be edited together to stay aligned.
     */
    private int[] nWeatherImg = new int[]{
      R.drawable.sun, R.drawable.sun, R.drawable.cloud, R.drawable.sun, R.drawable.tarnish,
      R.drawable.sun, R.drawable.rain, R.drawable.sun, R.drawable.snow
    };
    private String[] szWeatherText = new String[]{
      "", "맑음", "구름", "맑음", "흐림", "맑음", "비", "맑음", "눈"
    };

    // 미세/날씨 예보 영역
    private LinearLayout ll_forecast_mise;
    private LinearLayout ll_forecast_weather;
    private TextView tv_type_mise;
    private TextView tv_type_weather;
    private ImageView iv_type_mise;
    private ImageView iv_type_weather;
    private ImageView iv_day_mise1;
    private ImageView iv_day_mise2;
    private ImageView iv_day_mise3;
    private ImageView iv_day_mise4;
    private ImageView iv_day_mise5;
    private ImageView iv_day_mise6;
    private TextView tv_day_mise1;
    private TextView tv_day_mise2;
    private TextView tv_day_mise3;
    private TextView tv_day_mise4;
    private TextView tv_day_mise5;
    private TextView tv_day_mise6;
    private ImageView iv_day_weather1;
    private ImageView iv_day_weather2;
    private ImageView iv_day_weather3;
    private ImageView iv_day_weather4;
    private ImageView iv_day_weather5;
    private ImageView iv_day_weather6;
    private TextView tv_day_weather1;
    private TextView tv_day_weather2;
    private TextView tv_day_weather3;
    private TextView tv_day_weather4;
    private TextView tv_day_weather5;
    private TextView tv_day_weather6;
    private TextView tv_day1;
    private TextView tv_day2;
    private TextView tv_day3;
    private TextView tv_day4;
    private TextView tv_day5;
    private TextView tv_day6;
    private TextView tvJebo;
    private ImageView iv_like;

    // 새로고침
    private CustomSwipeRefreshLayout mCustomSwipeRefreshLayout;

    /**
     * A snapshot of the saved-positions string taken in SearchAddr before the search screen opens.
     * onActivityResult compares it with the current preference to decide whether a reload is
     * needed.
     */
    private String szOldUserPos = "";

    /**
     * The order matters: InitUI binds every view before GetServerData can lead to ParseResult,
     * which touches the pager, indicator and swipe layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPref = new PrefUtil(this);

        InitUI();

        // Publishes this activity's handler through the application object. Other components can
        // then post MSG_GPS_REFRESH and MSG_DELETE_ADDR here, since nothing in this class sends
        // those codes itself.
        GlobalApplication.getGlobalApplicationContext().setMainHandler(mHandler);

        // Cleared before the first load so that the first successful reply is allowed to show an
        // ad.
        bShowAd = false;
        GetServerData();

        // 위젯데이터 확인
        if(mPref.GetWidgetJson().length() == 0){
            // Widget data is fetched only when no widget JSON is cached yet. The reply arrives as
            // MSG_WIDGET and is stored unchanged. The user ID is URI-encoded because it goes into
            // a query string.
            String szUrl = String.format("http://api.example/if_widget.php?id=%s&lat=%s&lng=%s", Uri.encode(mPref.GetUserID()), mPref.GetGpsLatitude(), mPref.GetGpsLongitude());
            new NetGetTextThread(MSG_WIDGET, mHandler, szUrl, null).start();
        }
    }

    /**
     * Binds every view field, wires the drawer toggle, the pager adapter, pull-to-refresh and the
     * click listeners, and sets the level button image. It must run before any data is shown,
     * because ShowData and ParseResult use these fields without null checks.
     */
    private void InitUI(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
          this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();
        iv_type = findViewById(R.id.iv_type);
        // Both animations are loaded once from the application context and reused on many views:
        // scale-up for card icons and the like button, rotation for the current page's circle
        // icon.
        animScaleUp = AnimationUtils.loadAnimation(GlobalApplication.getGlobalApplicationContext(), R.anim.scale_up);
        animRotation = AnimationUtils.loadAnimation(GlobalApplication.getGlobalApplicationContext(), R.anim.scale_ratation);

        // 미세먼지정보 viewpager 초기설정
        ll_indicator = findViewById(R.id.ll_indicator);
        vp_main = findViewById(R.id.vp_main);
        arrInfo = new ArrayList<>();
        // The adapter gets the shared arrInfo list and this activity's handler, so pages can post
        // messages (such as a delete request) back to mHandler.
        mainAdapter = new MainAdapter(arrInfo, this, mHandler);
        vp_main.setAdapter(mainAdapter);

        // 항목별 미세 및 요일별 날씨 예보 영역
        iv_forecase_mise1 = findViewById(R.id.iv_forecase_mise1);
        iv_forecase_mise2 = findViewById(R.id.iv_forecase_mise2);
        iv_forecase_mise3 = findViewById(R.id.iv_forecase_mise3);
        iv_forecase_mise4 = findViewById(R.id.iv_forecase_mise4);
        iv_forecase_mise5 = findViewById(R.id.iv_forecase_mise5);
        iv_forecase_mise6 = findViewById(R.id.iv_forecase_mise6);
        tv_forecast_mise1 = findViewById(R.id.tv_forecast_mise1);
        tv_forecast_mise2 = findViewById(R.id.tv_forecast_mise2);
        tv_forecast_mise3 = findViewById(R.id.tv_forecast_mise3);
        tv_forecast_mise4 = findViewById(R.id.tv_forecast_mise4);
        tv_forecast_mise5 = findViewById(R.id.tv_forecast_mise5);
        tv_forecast_mise6 = findViewById(R.id.tv_forecast_mise6);
        tv_forecast_mise_num1 = findViewById(R.id.tv_forecast_mise_num1);
        tv_forecast_mise_num2 = findViewById(R.id.tv_forecast_mise_num2);
        tv_forecast_mise_num3 = findViewById(R.id.tv_forecast_mise_num3);
        tv_forecast_mise_num4 = findViewById(R.id.tv_forecast_mise_num4);
        tv_forecast_mise_num5 = findViewById(R.id.tv_forecast_mise_num5);
        tv_forecast_mise_num6 = findViewById(R.id.tv_forecast_mise_num6);
        tv_forecast_yoil1 = findViewById(R.id.tv_forecast_yoil1);
        tv_forecast_yoil2 = findViewById(R.id.tv_forecast_yoil2);
        tv_forecast_yoil3 = findViewById(R.id.tv_forecast_yoil3);
        tv_forecast_yoil4 = findViewById(R.id.tv_forecast_yoil4);
        tv_forecast_yoil5 = findViewById(R.id.tv_forecast_yoil5);
        tv_forecast_yoil6 = findViewById(R.id.tv_forecast_yoil6);
        iv_forecase_yoil1 = findViewById(R.id.iv_forecase_yoil1);
        iv_forecase_yoil2 = findViewById(R.id.iv_forecase_yoil2);
        iv_forecase_yoil3 = findViewById(R.id.iv_forecase_yoil3);
        iv_forecase_yoil4 = findViewById(R.id.iv_forecase_yoil4);
        iv_forecase_yoil5 = findViewById(R.id.iv_forecase_yoil5);
        iv_forecase_yoil6 = findViewById(R.id.iv_forecase_yoil6);
        tv_forecast_weather1 = findViewById(R.id.tv_forecast_weather1);
        tv_forecast_weather2 = findViewById(R.id.tv_forecast_weather2);
        tv_forecast_weather3 = findViewById(R.id.tv_forecast_weather3);
        tv_forecast_weather4 = findViewById(R.id.tv_forecast_weather4);
        tv_forecast_weather5 = findViewById(R.id.tv_forecast_weather5);
        tv_forecast_weather6 = findViewById(R.id.tv_forecast_weather6);
        tv_forecast_temp1 = findViewById(R.id.tv_forecast_temp1);
        tv_forecast_temp2 = findViewById(R.id.tv_forecast_temp2);
        tv_forecast_temp3 = findViewById(R.id.tv_forecast_temp3);
        tv_forecast_temp4 = findViewById(R.id.tv_forecast_temp4);
        tv_forecast_temp5 = findViewById(R.id.tv_forecast_temp5);
        tv_forecast_temp6 = findViewById(R.id.tv_forecast_temp6);

        // 미세/날씨 예보 영역
        ll_forecast_mise = findViewById(R.id.ll_forecast_mise);
        ll_forecast_weather = findViewById(R.id.ll_forecast_weather);
        tv_type_mise = findViewById(R.id.tv_type_mise);
        tv_type_weather = findViewById(R.id.tv_type_weather);
        iv_type_mise = findViewById(R.id.iv_type_mise);
        iv_type_weather = findViewById(R.id.iv_type_weather);
        tv_day1 = findViewById(R.id.tv_day1);
        tv_day2 = findViewById(R.id.tv_day2);
        tv_day3 = findViewById(R.id.tv_day3);
        tv_day4 = findViewById(R.id.tv_day4);
        tv_day5 = findViewById(R.id.tv_day5);
        tv_day6 = findViewById(R.id.tv_day6);
        iv_day_mise1 = findViewById(R.id.iv_day_mise1);
        iv_day_mise2 = findViewById(R.id.iv_day_mise2);
        iv_day_mise3 = findViewById(R.id.iv_day_mise3);
        iv_day_mise4 = findViewById(R.id.iv_day_mise4);
        iv_day_mise5 = findViewById(R.id.iv_day_mise5);
        iv_day_mise6 = findViewById(R.id.iv_day_mise6);
        tv_day_mise1 = findViewById(R.id.tv_day_mise1);
        tv_day_mise2 = findViewById(R.id.tv_day_mise2);
        tv_day_mise3 = findViewById(R.id.tv_day_mise3);
        tv_day_mise4 = findViewById(R.id.tv_day_mise4);
        tv_day_mise5 = findViewById(R.id.tv_day_mise5);
        tv_day_mise6 = findViewById(R.id.tv_day_mise6);
        iv_day_weather1 = findViewById(R.id.iv_day_weather1);
        iv_day_weather2 = findViewById(R.id.iv_day_weather2);
        iv_day_weather3 = findViewById(R.id.iv_day_weather3);
        iv_day_weather4 = findViewById(R.id.iv_day_weather4);
        iv_day_weather5 = findViewById(R.id.iv_day_weather5);
        iv_day_weather6 = findViewById(R.id.iv_day_weather6);
        tv_day_weather1 = findViewById(R.id.tv_day_weather1);
        tv_day_weather2 = findViewById(R.id.tv_day_weather2);
        tv_day_weather3 = findViewById(R.id.tv_day_weather3);
        tv_day_weather4 = findViewById(R.id.tv_day_weather4);
        tv_day_weather5 = findViewById(R.id.tv_day_weather5);
        tv_day_weather6 = findViewById(R.id.tv_day_weather6);

        tvJebo = findViewById(R.id.tvJebo);
        iv_like = findViewById(R.id.iv_like);

        mCustomSwipeRefreshLayout = findViewById(R.id.swipelayout);
        // Replaces the library's default pull header with this app's own MyCustomHeadViewLayout.
        mCustomSwipeRefreshLayout.setCustomHeadview(new MyCustomHeadViewLayout(this));

        // 클릭리스너 등록
        findViewById(R.id.iv_side_menu).setOnClickListener(this);
        findViewById(R.id.iv_type).setOnClickListener(this);
        findViewById(R.id.iv_gps).setOnClickListener(this);
        findViewById(R.id.ll_type_mise_btn).setOnClickListener(this);
        findViewById(R.id.ll_type_weather_btn).setOnClickListener(this);
        findViewById(R.id.ll_share_btn).setOnClickListener(this);
        findViewById(R.id.ll_forecast_btn).setOnClickListener(this);
        findViewById(R.id.v_invite_btn).setOnClickListener(this);
        findViewById(R.id.v_report_rank).setOnClickListener(this);
        findViewById(R.id.v_yebo_btn).setOnClickListener(this);
        findViewById(R.id.v_help_btn).setOnClickListener(this);
        findViewById(R.id.v_partner_btn).setOnClickListener(this);
        findViewById(R.id.v_config_btn).setOnClickListener(this);
        findViewById(R.id.tv_report_btn).setOnClickListener(this);
        findViewById(R.id.iv_like).setOnClickListener(this);

        // Pulling down simply reissues GetServerData. The spinner is stopped at the start of
        // ParseResult, so it stops whether the reply parses or not.
        mCustomSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                GetServerData();
            }
        });

        // 단계(8단계/4단계)에 따라 타입 버튼 이미지를 설정한다.
        if(mPref.GetLevel() == 8){
            // Only a stored level of exactly 8 gets top_btn. Every other value shows top_btn2,
            // which matches the level-4 image used by the toggle in onClick.
            iv_type.setImageResource(R.drawable.top_btn);
        }else{
            iv_type.setImageResource(R.drawable.top_btn2);
        }

        // 스크롤뷰 초기화하기
        sv_main = findViewById(R.id.sv_main);
    }

    // 광고 표시하기 (Admob 또는 이미지 광고)
    private AdView mAdView;
    /**
     * Ad state filled in by ParseResult from each successful reply. szAdImage is read when the
     * image ad is loaded, and szAdLink is read when that image is clicked.
     */
    private ImageView iv_ad_image;
    private boolean bShowAd = false;
    private String szAdType = "";
    private String szAdImage = "";
    private String szAdLink = "";
    /**
     * Sets up the ad at most once per activity instance. ParseResult calls it on every successful
     * load, including pull-to-refresh, but bShowAd turns every call after the first into a no-op.
     * Type 0 shows the AdMob banner and hides the image. Any other number hides the banner and
     * loads szAdImage into the image view instead, so for example "0" gives AdMob and "1" or "2"
     * gives the image ad.
     */
    private void ShowAd(int nAdType){
        if(bShowAd) return;
        bShowAd = true;
        mAdView = findViewById(R.id.adView);
        iv_ad_image = findViewById(R.id.iv_ad_image);
        if(nAdType == 0){       // Admob 광고라면
            mAdView.setVisibility(View.VISIBLE);
            iv_ad_image.setVisibility(View.GONE);
            // Initializes the Mobile Ads SDK with the app ID from resources before the banner's
            // first loadAd request. The listener below only logs success or the failure code.
            MobileAds.initialize(this, getString(R.string.admob_id));
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "ADMOB : onAdLoaded()");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "ADMOB : onAdFailedToLoad() - " + i);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
            iv_ad_image.setVisibility(View.VISIBLE);
            // Loads the image through Glide from the URL the server sent. Registering this
            // activity as the click listener routes taps to the iv_ad_image case in onClick, which
            // opens szAdLink.
            Glide.with(GlobalApplication.getGlobalApplicationContext()).load(Uri.parse(szAdImage)).into(iv_ad_image);
            iv_ad_image.setOnClickListener(this);
        }
    }

    /**
     * Builds the latlngs parameter as the GPS position followed by the saved positions, joined by
     * ';'. For example, latitude 37.5 and longitude 127.0 produce "37.5,127.0;" followed by the
     * saved-positions string. ParseResult relies on the server answering in that same order.
     */
    private void GetServerData(){
        String szLatlng = mPref.GetGpsLatitude() + "," + mPref.GetGpsLongitude() + ";" + mPref.GetUserPos();
        String szUrl = "http://api.example/if_data_all_v4.php?latlngs=" + szLatlng;
        Log.i(TAG, "REQ URL : " + szUrl);
        // The reply comes back on mHandler as MSG_GETDATA, with the response text in msg.obj.
        new NetGetTextThread(MSG_GETDATA, mHandler, szUrl, null).start();
    }

    private void onRefreshComplete(List<String> result) {
        mCustomSwipeRefreshLayout.refreshComplete();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar has no options items. This makes
        // the settings branch in onOptionsItemSelected unreachable from a menu here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 각종 클릭 이벤트 처리용
    @Override
    public void onClick(View v) {
        // Dispatches every registered view by id. Each drawer entry starts its screen and then
        // closes the drawer if it is open.
        switch(v.getId()){
            case R.id.iv_side_menu:         // 사이드메뉴 열기
                if (!mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.openDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_report_rank:        // 사이드메뉴 - 제보 순위표
                startActivity(new Intent(this, ReportRankActivity.class));
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_yebo_btn:          // 사이드메뉴 - 예보
                startActivity(new Intent(this, DlgYeboActivity.class));
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_help_btn:           // 사이드메뉴 - 사용방법
                startActivity(new Intent(this, DlgHelpActivity.class));
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_config_btn:         // 사이드메뉴 - 설정버튼
                startActivity(new Intent(this, DlgConfigActivity.class));
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_invite_btn:         // 사이드메뉴 - 친구초대
                startActivity(new Intent(this, DlgInviteActivity.class));
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.v_partner_btn:        // 사이드메뉴 - 리뷰 또는 제휴메일
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
                // The drawer is closed first so that the review-or-mail dialog appears over the
                // main content.
                ShowReviewOrMail();
                break;

            case R.id.iv_gps:
                SearchAddr();
                break;

            case R.id.iv_type:
                // Flips the stored level between 8 and 4 and swaps the button image.
                // notifyDataSetChanged makes the pager pages redraw, and ShowData then regrades
                // the cards below with the new scale.
                if(mPref.GetLevel() == 8){ // 8단계 --> 4단계로
                    mPref.SetLevel(4);
                    iv_type.setImageResource(R.drawable.top_btn2);
                }else { // 4단계 --> 8단계로
                    mPref.SetLevel(8);
                    iv_type.setImageResource(R.drawable.top_btn);
                }
                mainAdapter.notifyDataSetChanged();
                ShowData();
                break;

            // Switches the lower area to the per-pollutant cards: it highlights that tab, hides
            // the weekly weather list and replays the scale-up on the six pollutant icons. The
            // weather case below mirrors this for the weather tab.
            case R.id.ll_type_mise_btn:
                tv_type_mise.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_type_weather.setTextColor(getResources().getColor(R.color.colorInactive));
                iv_type_mise.setImageResource(R.drawable.half_circle_on);
                iv_type_weather.setImageResource(R.drawable.half_circle_off);
                ll_forecast_mise.setVisibility(View.VISIBLE);
                ll_forecast_weather.setVisibility(View.GONE);
                iv_forecase_mise1.startAnimation(animScaleUp);
                iv_forecase_mise2.startAnimation(animScaleUp);
                iv_forecase_mise3.startAnimation(animScaleUp);
                iv_forecase_mise4.startAnimation(animScaleUp);
                iv_forecase_mise5.startAnimation(animScaleUp);
                iv_forecase_mise6.startAnimation(animScaleUp);
                break;

            case R.id.ll_type_weather_btn:
                tv_type_mise.setTextColor(getResources().getColor(R.color.colorInactive));
                tv_type_weather.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_type_mise.setImageResource(R.drawable.half_circle_off);
                iv_type_weather.setImageResource(R.drawable.half_circle_on);
                ll_forecast_mise.setVisibility(View.GONE);
                ll_forecast_weather.setVisibility(View.VISIBLE);
                iv_forecase_yoil1.startAnimation(animScaleUp);
                iv_forecase_yoil2.startAnimation(animScaleUp);
                iv_forecase_yoil3.startAnimation(animScaleUp);
                iv_forecase_yoil4.startAnimation(animScaleUp);
                iv_forecase_yoil5.startAnimation(animScaleUp);
                iv_forecase_yoil6.startAnimation(animScaleUp);
                break;

            case R.id.ll_forecast_btn:      // 예보 영역으로 스크롤
                // Passing the scroll view's own measured height as the target Y lets ScrollView
                // clamp it to the farthest scroll position, which brings the forecast area at the
                // bottom into view.
                sv_main.smoothScrollTo(0, sv_main.getMeasuredHeight());
                break;

            case R.id.ll_share_btn:         // 공유버튼 누름
                ShareDisplay();
                break;

            // Only the image ad registers this id in ShowAd. The link is the one taken from the
            // latest successful server reply.
            case R.id.iv_ad_image:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(szAdLink)));
                break;

            case R.id.tv_report_btn:        // 제보하기 버튼
                if(arrInfo.size() == 0){    // 데이터를 받기 전에는 제보할 측정소가 없다.
                    break;
                }
                // The report always targets page 0, the GPS position's address and station,
                // whatever page is currently shown.
                Intent intent = new Intent(this, DlgReportActivity.class);
                intent.putExtra("addr", arrInfo.get(0).getAddr());
                intent.putExtra("sname", arrInfo.get(0).getSname());
                startActivity(intent);
                break;

            case R.id.iv_like:              // 제보 LIKE 버튼
                if(tvJebo.getText().toString().contains("수집데이터")){ // 공공데이터를 좋아요 할수는 없다.
                    return;
                }
                // Liking applies to the page currently shown. The flag lives on that MiseInfo
                // object and ParseResult resets it to false on every reload.
                MiseInfo info = arrInfo.get(vp_main.getCurrentItem());
                if(info.isIslikeclick()){
                    Toast.makeText(this, "이미 좋아요 하셨습니다.", Toast.LENGTH_SHORT).show();
                }else{
                    // The user's own report is refused with a toast. Otherwise the item is marked
                    // first and the request is sent. The animation runs only when the MSG_LIKE
                    // reply is exactly "OK".
                    if(info.getUserid().equals(mPref.GetUserID())){
                        Toast.makeText(this, "내가 제보한 데이터입니다.", Toast.LENGTH_SHORT).show();
                    }else{
                        info.setIslikeclick(true);
                        new NetGetTextThread(MSG_LIKE, mHandler, "http://api.example/if_like.php?id=" + info.getUserid(), null).start();
                    }
                }
                break;
        }
    }

    // 화면을 캡처하여 공유하기
    private void ShareDisplay(){
        // Saves a JPEG of the whole window into a "misebear" folder on external storage and then
        // opens DlgShareActivity. The new screen opens only after the file is written, presumably
        // so it can pick up the file. The folder is created on first use.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/misebear";
        File saveDir = new File(path);
        if(!saveDir.isDirectory()){
            saveDir.mkdirs();
        }
        // getRootView를 통해 화면전체를 불러옴
        View viewToCapture = vp_main.getRootView();
        // The old drawing cache is destroyed before a new one is built, so the bitmap reflects the
        // screen as it is now and not an earlier capture.
        viewToCapture.destroyDrawingCache();
        viewToCapture.buildDrawingCache();
        Bitmap bitmap = viewToCapture.getDrawingCache();
        try {
            // Every share overwrites the same share.jpg at quality 80. Any failure here, such as
            // the directory not existing, is only logged, and no share screen opens.
            FileOutputStream out = new FileOutputStream(path + "/share.jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            Intent intent = new Intent(this, DlgShareActivity.class);
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    // 다른지역 미세먼지 상태 추가
    private void SearchAddr(){
        // Counts saved positions by splitting on ';'. Ten entries, written as "p1;...;p10;", split
        // into 10 parts, so the limit dialog appears and the search screen does not open.
        szOldUserPos = mPref.GetUserPos();
        if(szOldUserPos.split(";").length >= 10){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("지정위치는 10개까지만 가능합니다. 기존 지정위치를 삭제하시려면 해당 지정위치 화면을 길게 눌러주세요.");
            builder.setPositiveButton("확인", null);
            builder.setCancelable(false);
            builder.show();
        }else{
            Intent intent = new Intent(this, DlgSrchAddrActivity.class);
            // MSG_SRCH_ADDR_RESULT doubles as the request code. The search screen is expected to
            // update the saved positions in preferences, and onActivityResult detects this by
            // comparing strings.
            startActivityForResult(intent, MSG_SRCH_ADDR_RESULT);
        }
    }

    // 메시지 Map
    private Handler mHandler = new Handler(){
        // Created as a field with the no-argument Handler constructor, so it is bound to the main
        // thread's Looper while the activity is constructed. Every reply handler below can
        // therefore touch views directly.
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_GETDATA:       // 미세먼지 데이터 받아서 적용하기
                    ParseResult((String)msg.obj);
                    break;

                // Posted from outside this class, for example from a pager page, since MainAdapter
                // holds this handler. The request is ignored on the GPS page by CheckDelete.
                case ConstantUtils.MSG_DELETE_ADDR:     // 지정위치 삭제 요청시
                    CheckDelete();
                    break;

                case ConstantUtils.MSG_GPS_REFRESH:     // GPS 좌표가 수신된 경우
                    Log.i(TAG, "GPS--- 갱신됨!!!!!!");

                    // 위도경도 기반의 GPS정보를 주소로 변환하기
                    String szUrl = String.format("http://api.example/if_kakao_pos2addr.php?lat=%s&lng=%s&uid=%s&fcm=%s", mPref.GetGpsLatitude(), mPref.GetGpsLongitude(), Uri.encode(mPref.GetUserID()), Uri.encode(mPref.GetFcm()));
                    // 푸시 토큰은 로그에 남기지 않는다.
                    Log.i(TAG, "URL : " + szUrl.substring(0, szUrl.indexOf("&fcm=")));
                    // The reverse-geocoding reply arrives as MSG_GET_ADDRESS. SaveGpsAddr then
                    // stores the address and reloads all data, so a GPS fix leads to a full
                    // refresh.
                    new NetGetTextThread(MSG_GET_ADDRESS, mHandler, szUrl, null).start();

                    // 내 위치 정보 저장하기
                    String szCa = "";
                    // If encoding fails, the stored address is sent as an empty ca value rather
                    // than aborting the save request.
                    try{
                        szCa = URLEncoder.encode(mPref.GetAddress(), "UTF-8");
                    }catch (Exception e){ }
                    String szUrl2 = String.format("http://api.example/if_config.php?mode=I&id=%s&ca=%s&clat=%s&clng=%s", Uri.encode(mPref.GetUserID()), szCa, mPref.GetGpsLatitude(), mPref.GetGpsLongitude());
                    // Sent with what 0 and no handler, so no case in this class ever reads its
                    // reply. It only reports the user's current position and address to the
                    // server.
                    new NetGetTextThread(0, null, szUrl2, null).start();
                    break;

                case MSG_GET_ADDRESS:       // 좌표로부터 변환된 주소정보 저장
                    SaveGpsAddr((String)msg.obj);
                    break;

                case MSG_LIKE:
                    // Compares the reply text exactly. Any other answer leaves the like button
                    // without animation, even though the item was already marked as liked in
                    // onClick.
                    if(((String)msg.obj).equals("OK")){
                        StartLikeAnimation();
                    }
                    break;

                case MSG_WIDGET:
                    // Caches the widget data in preferences. Once stored and non-empty, onCreate
                    // stops requesting it.
                    mPref.SetWidgetJson((String)msg.obj);
                    break;
            }
        }
    };

    // 서버 데이터 파싱하기
    private ImageView[] mIvIndicator;
    /**
     * The pager page to land on after each reload. It is updated when the user swipes, when a
     * position is added (set to the old page count) and when one is deleted (set to the page
     * before it).
     */
    private int nVpIndex = 0;
    private ScrollView sv_main;
    /**
     * Parses the MSG_GETDATA reply and rebuilds all page data. Any missing key, wrong type or
     * malformed JSON jumps straight to the catch. The list is then left as it was cleared, and the
     * user sees the "cannot connect" toast.
     */
    private void ParseResult(String szJson){
        try{
            // Stopping the refresh spinner first ensures it stops on success, on a non-OK status
            // and on a parse exception alike.
            mCustomSwipeRefreshLayout.refreshComplete();
            JSONObject obj = new JSONObject(szJson);

            if(obj.getString("status").equals("OK")){

                mPref.SetRefreshDatetime(obj.getString("curr_datetime"));
                szAdType = obj.getString("ad_type");
                szAdImage = obj.getString("ad_img");
                szAdLink = obj.getString("ad_link");

                // A non-numeric ad_type makes parseInt throw here, before the list is built, which
                // ends in the catch toast.
                ShowAd(Integer.parseInt(szAdType));

                // 리뷰 요청 여부 확인
                CheckReview();

                // 미세먼지 정보 리스트를 구성해준다.
                arrInfo.clear();
                ll_indicator.removeAllViews();

                JSONArray list = obj.getJSONArray("list");
                // Saved addresses come from preferences, not from the reply. The split must yield
                // at least list.length() - 1 entries, or the index lookup below throws.
                String[] szUserAddrList = mPref.GetUserAddr().split(";");

                Log.i(TAG, "list count : " + list.length());
                for(int i = 0; i < list.length(); i++){
                    JSONObject jObj = list.getJSONObject(i);
                    MiseInfo info = new MiseInfo();
                    // Item 0 is labelled with the GPS address, and item i with saved address i -
                    // 1. For example, with three list entries and saved addresses "A;B;", the
                    // pages read GPS address, A, B. This only matches if the server keeps the
                    // latlngs order.
                    if(i == 0){
                        info.setAddr(mPref.GetAddress());
                    }else{
                        info.setAddr(szUserAddrList[i - 1]);
                    }
                    info.setSname(jObj.getString("s_name"));
                    info.setDatetime(jObj.getString("d_datetime"));
                    info.setSo2(jObj.getDouble("d_so2"));
                    info.setCo(jObj.getDouble("d_co"));
                    info.setO3(jObj.getDouble("d_o3"));
                    info.setNo2(jObj.getDouble("d_no2"));
                    info.setPm10(jObj.getDouble("d_pm10"));
                    info.setPm25(jObj.getDouble("d_pm25"));

                    info.setFace1(jObj.getInt("face1"));
                    info.setWeather1(jObj.getInt("weather1"));
                    info.setTemphigh1(jObj.getString("temp_high1"));
                    info.setTemplow1(jObj.getString("temp_low1"));

                    info.setFace2(jObj.getInt("face2"));
                    info.setWeather2(jObj.getInt("weather2"));
                    info.setTemphigh2(jObj.getString("temp_high2"));
                    info.setTemplow2(jObj.getString("temp_low2"));

                    info.setFace3(jObj.getInt("face3"));
                    info.setWeather3(jObj.getInt("weather3"));
                    info.setTemphigh3(jObj.getString("temp_high3"));
                    info.setTemplow3(jObj.getString("temp_low3"));

                    info.setFace4(jObj.getInt("face4"));
                    info.setWeather4(jObj.getInt("weather4"));
                    info.setTemphigh4(jObj.getString("temp_high4"));
                    info.setTemplow4(jObj.getString("temp_low4"));

                    info.setFace5(jObj.getInt("face5"));
                    info.setWeather5(jObj.getInt("weather5"));
                    info.setTemphigh5(jObj.getString("temp_high5"));
                    info.setTemplow5(jObj.getString("temp_low5"));

                    info.setFace6(jObj.getInt("face6"));
                    info.setWeather6(jObj.getInt("weather6"));
                    info.setTemphigh6(jObj.getString("temp_high6"));
                    info.setTemplow6(jObj.getString("temp_low6"));

                    info.setFace7(jObj.getInt("face7"));
                    info.setWeather7(jObj.getInt("weather7"));
                    info.setTemphigh7(jObj.getString("temp_high7"));
                    info.setTemplow7(jObj.getString("temp_low7"));

                    info.setCurrtemp(jObj.getString("curr_temp"));

                    info.setYoil1(jObj.getString("yoil1"));
                    info.setYoil2(jObj.getString("yoil2"));
                    info.setYoil3(jObj.getString("yoil3"));
                    info.setYoil4(jObj.getString("yoil4"));
                    info.setYoil5(jObj.getString("yoil5"));
                    info.setYoil6(jObj.getString("yoil6"));
                    info.setYoil7(jObj.getString("yoil7"));

                    info.setDate1(jObj.getString("date1"));
                    info.setDate2(jObj.getString("date2"));
                    info.setDate3(jObj.getString("date3"));
                    info.setDate4(jObj.getString("date4"));
                    info.setDate5(jObj.getString("date5"));
                    info.setDate6(jObj.getString("date6"));
                    info.setDate7(jObj.getString("date7"));

                    info.setUserpm25(jObj.getDouble("user_pm25"));
                    info.setUserpm10(jObj.getDouble("user_pm10"));
                    info.setUsertemp(jObj.getString("user_temp"));
                    info.setUserweather(jObj.getInt("user_weather"));

                    info.setUserid(jObj.getString("m_uid"));
                    info.setUsernick(jObj.getString("m_nick"));
                    // Reset on every load so the like button can be used again on freshly parsed
                    // data.
                    info.setIslikeclick(false);

                    Log.i(TAG, "info : " + String.format("dt:%s, face:%d, temp:%s", info.getDatetime(), info.getFace1(), info.getCurrtemp()));
                    arrInfo.add(info);
                }

                // The indicator is rebuilt only when the reply has items. With an empty list the
                // pager and indicator stay empty, and ShowData returns early.
                if(list.length() > 0){
                    // 페이지인덱스 표시해주기
                    mIvIndicator = new ImageView[list.length()];
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // One LayoutParams instance with a 15-pixel left margin is shared by every
                    // dot, so the margin is in raw pixels, not dp.
                    lp.setMargins(15, 0, 0, 0);
                    for(int i = 0; i < list.length(); i++){
                        mIvIndicator[i] = new ImageView(this);
                        mIvIndicator[i].setLayoutParams(lp);
                        // The dot for nVpIndex is drawn active. If nVpIndex is not below the list
                        // length, no dot is highlighted.
                        if(i == nVpIndex){
                            mIvIndicator[i].setImageResource(R.drawable.xml_indicator_on);
                        }else{
                            mIvIndicator[i].setImageResource(R.drawable.xml_indicator_off);
                        }
                        ll_indicator.addView(mIvIndicator[i]);
                    }

                    // Selecting a page moves the active dot, remembers the page in nVpIndex and
                    // redraws the lower cards for that page through ShowData.
                    vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        public void onPageScrolled(int position, float v, int i1) {  }
                        public void onPageSelected(int position) {
                            for(int i = 0; i < arrInfo.size(); i++){
                                mIvIndicator[i].setImageResource(R.drawable.xml_indicator_off);
                            }
                            mIvIndicator[position].setImageResource(R.drawable.xml_indicator_on);
                            nVpIndex = position;
                            ShowData();
                        }
                        public void onPageScrollStateChanged(int i) {  }
                    });
                }
                mainAdapter.notifyDataSetChanged();

                // The current item is set before ShowData because ShowData reads
                // vp_main.getCurrentItem(), not nVpIndex, to choose its MiseInfo.
                vp_main.setCurrentItem(nVpIndex);
                ShowData();
            }else{
                // The server answered, but its status was not "OK". The existing pages stay as
                // they were and only a retry toast is shown.
                Toast.makeText(this, "잠시 후 재시도 해주세요.", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // Covers JSON errors and any exception from the steps above, including ShowAd,
            // CheckReview and ShowData.
            Log.e(TAG, "ParseData : " + e.getMessage());
            Toast.makeText(this, "서버에 접속할 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the pollutant cards, both forecast areas and the day headers from the MiseInfo of the
     * current pager item, then spins that page's circle icon.
     */
    private void ShowData(){
        if(arrInfo.size() == 0){    // 데이터를 받기 전이면 표시할 것이 없다.
            return;
        }
        MiseInfo info = arrInfo.get(vp_main.getCurrentItem());
        // The order matters. The PM numbers are first written from station data, then overwritten
        // below with the user-reported values when a reporter nickname exists. For example,
        // station pm10 42.0 with a report of 55.0 ends up showing "55.0㎍/㎥". The grade icons
        // already use the reported values, because the Show methods apply the same override.
        ShowPm10IconAndText(info, iv_forecase_mise1, tv_forecast_mise1);
        tv_forecast_mise_num1.setText(info.getPm10() + "㎍/㎥");
        Log.i(TAG, "미세먼지 : " + info.getPm10() +", " + info.getSname());
        ShowPm25IconAndText(info, iv_forecase_mise2, tv_forecast_mise2);
        tv_forecast_mise_num2.setText(info.getPm25() + "㎍/㎥");
        // A non-empty nickname marks the page's PM values as user-reported and shows the like
        // button. An empty nickname labels the data as collected data and hides the like button.
        // The onClick like case tests for this exact label.
        if(info.getUsernick().length() > 0){
            tvJebo.setText("제보ID : " + info.getUsernick());
            tv_forecast_mise_num1.setText(info.getUserpm10() + "㎍/㎥");
            tv_forecast_mise_num2.setText(info.getUserpm25() + "㎍/㎥");
            iv_like.setVisibility(View.VISIBLE);
        }else{
            tvJebo.setText("제보ID : 수집데이터");
            iv_like.setVisibility(View.INVISIBLE);
        }
        ShowNo2IconAndText(info, iv_forecase_mise3, tv_forecast_mise3);
        tv_forecast_mise_num3.setText(info.getNo2() + "ppm");
        ShowO3IconAndText(info.getO3(), iv_forecase_mise4, tv_forecast_mise4);
        tv_forecast_mise_num4.setText(info.getO3() + "ppm");
        ShowCoIconAndText(info.getCo(), iv_forecase_mise5, tv_forecast_mise5);
        tv_forecast_mise_num5.setText(info.getCo() + "ppm");
        ShowSo2IconAndText(info.getSo2(), iv_forecase_mise6, tv_forecast_mise6);
        tv_forecast_mise_num6.setText(info.getSo2() + "ppm");

        // The six forecast slots show days 2 to 7 of the MiseInfo. Day 1's weather, face and
        // temperatures are parsed, but none of them is displayed in this method. Temperatures are
        // shown as low/high.
        tv_forecast_yoil1.setText(info.getYoil2() + "요일");
        // The weather code directly indexes the two tables. For example, weather2 = 4 gives
        // R.drawable.tarnish and "흐림".
        iv_forecase_yoil1.setImageResource(nWeatherImg[info.getWeather2()]);
        tv_forecast_weather1.setText(szWeatherText[info.getWeather2()]);
        tv_forecast_temp1.setText(info.getTemplow2() + "/" + info.getTemphigh2());

        tv_forecast_yoil2.setText(info.getYoil3() + "요일");
        iv_forecase_yoil2.setImageResource(nWeatherImg[info.getWeather3()]);
        tv_forecast_weather2.setText(szWeatherText[info.getWeather3()]);
        tv_forecast_temp2.setText(info.getTemplow3() + "/" + info.getTemphigh3());

        tv_forecast_yoil3.setText(info.getYoil4() + "요일");
        iv_forecase_yoil3.setImageResource(nWeatherImg[info.getWeather4()]);
        tv_forecast_weather3.setText(szWeatherText[info.getWeather4()]);
        tv_forecast_temp3.setText(info.getTemplow4() + "/" + info.getTemphigh4());

        tv_forecast_yoil4.setText(info.getYoil5() + "요일");
        iv_forecase_yoil4.setImageResource(nWeatherImg[info.getWeather5()]);
        tv_forecast_weather4.setText(szWeatherText[info.getWeather5()]);
        tv_forecast_temp4.setText(info.getTemplow5() + "/" + info.getTemphigh5());

        tv_forecast_yoil5.setText(info.getYoil6() + "요일");
        iv_forecase_yoil5.setImageResource(nWeatherImg[info.getWeather6()]);
        tv_forecast_weather5.setText(szWeatherText[info.getWeather6()]);
        tv_forecast_temp5.setText(info.getTemplow6() + "/" + info.getTemphigh6());

        tv_forecast_yoil6.setText(info.getYoil7() + "요일");
        iv_forecase_yoil6.setImageResource(nWeatherImg[info.getWeather7()]);
        tv_forecast_weather6.setText(szWeatherText[info.getWeather7()]);
        tv_forecast_temp6.setText(info.getTemplow7() + "/" + info.getTemphigh7());

        // The scale-up is replayed only when the weather tab is showing, so a swipe doesn't
        // animate hidden icons.
        if(ll_forecast_weather.getVisibility() == View.VISIBLE){
            iv_forecase_yoil1.startAnimation(animScaleUp);
            iv_forecase_yoil2.startAnimation(animScaleUp);
            iv_forecase_yoil3.startAnimation(animScaleUp);
            iv_forecase_yoil4.startAnimation(animScaleUp);
            iv_forecase_yoil5.startAnimation(animScaleUp);
            iv_forecase_yoil6.startAnimation(animScaleUp);
        }

        // Builds headers such as date2 followed by "(" + yoil2 + "요일) 예보" for each of the six
        // days.
        tv_day1.setText(info.getDate2() + "(" + info.getYoil2() + "요일) 예보");
        tv_day2.setText(info.getDate3() + "(" + info.getYoil3() + "요일) 예보");
        tv_day3.setText(info.getDate4() + "(" + info.getYoil4() + "요일) 예보");
        tv_day4.setText(info.getDate5() + "(" + info.getYoil5() + "요일) 예보");
        tv_day5.setText(info.getDate6() + "(" + info.getYoil6() + "요일) 예보");
        tv_day6.setText(info.getDate7() + "(" + info.getYoil7() + "요일) 예보");

        // Face codes from the server become the daily dust grade through ShowAvMise, again for
        // days 2 to 7.
        ShowAvMise(info.getFace2(), iv_day_mise1, tv_day_mise1);
        ShowAvMise(info.getFace3(), iv_day_mise2, tv_day_mise2);
        ShowAvMise(info.getFace4(), iv_day_mise3, tv_day_mise3);
        ShowAvMise(info.getFace5(), iv_day_mise4, tv_day_mise4);
        ShowAvMise(info.getFace6(), iv_day_mise5, tv_day_mise5);
        ShowAvMise(info.getFace7(), iv_day_mise6, tv_day_mise6);

        iv_day_weather1.setImageResource(nWeatherImg[info.getWeather2()]);
        tv_day_weather1.setText(szWeatherText[info.getWeather2()]);

        iv_day_weather2.setImageResource(nWeatherImg[info.getWeather3()]);
        tv_day_weather2.setText(szWeatherText[info.getWeather3()]);

        iv_day_weather3.setImageResource(nWeatherImg[info.getWeather4()]);
        tv_day_weather3.setText(szWeatherText[info.getWeather4()]);

        iv_day_weather4.setImageResource(nWeatherImg[info.getWeather5()]);
        tv_day_weather4.setText(szWeatherText[info.getWeather5()]);

        iv_day_weather5.setImageResource(nWeatherImg[info.getWeather6()]);
        tv_day_weather5.setText(szWeatherText[info.getWeather6()]);

        iv_day_weather6.setImageResource(nWeatherImg[info.getWeather7()]);
        tv_day_weather6.setText(szWeatherText[info.getWeather7()]);

        // 회전하게 표시하기
        ImageView iv_circle = vp_main.findViewWithTag("icon_" + vp_main.getCurrentItem());
        // Finds the current page's circle by the tag "icon_" plus the page index, which the
        // adapter is expected to set. If the page view doesn't exist yet, the lookup returns null
        // and only a log line is written.
        if(iv_circle != null){
            iv_circle.startAnimation(animRotation);
            Log.i(TAG, "vpview - ok");
        }else{
            Log.i(TAG, "vpview - null");
        }
    }

    /**
     * Codes 1 to 5 map to a fixed image and label. Every other value, including 0, 6 or a negative
     * number, falls through to the worst grade, "최악". The images used skip char_line_2 and
     * char_line_4.
     */
    private void ShowAvMise(int nFace, ImageView iv_day_mise, TextView tv_day_mise){
        if(nFace == 1){
            iv_day_mise.setImageResource(R.drawable.char_line_1);
            tv_day_mise.setText("좋음");
        }else if(nFace == 2) {
            iv_day_mise.setImageResource(R.drawable.char_line_3);
            tv_day_mise.setText("보통");
        }else if(nFace == 3) {
            iv_day_mise.setImageResource(R.drawable.char_line_5);
            tv_day_mise.setText("나쁨");
        }else if(nFace == 4) {
            iv_day_mise.setImageResource(R.drawable.char_line_6);
            tv_day_mise.setText("상당히 나쁨");
        }else if(nFace == 5) {
            iv_day_mise.setImageResource(R.drawable.char_line_7);
            tv_day_mise.setText("매우나쁨");
        }else {
            iv_day_mise.setImageResource(R.drawable.char_line_8);
            tv_day_mise.setText("최악");
        }
    }

    // 초미세먼지(pm2.5) 아이콘 및 글자 표시
    private void ShowPm25IconAndText(MiseInfo info, ImageView iv_forecase_mise2, TextView tv_forecast_mise2) {
        // Grades PM2.5 using the user-reported value whenever a reporter nickname exists. Level 4
        // uses four bands and any other level uses eight, and each upper bound is inclusive. For
        // example, 30 gives "보통" at level 4 (above 15, up to 35) and "나쁨" at level 8 (above 25, up
        // to 37). This method sets the image directly, while the other pollutant methods load
        // theirs through Glide.
        double dPm25 = info.getPm25();
        if (info.getUsernick().length() > 0) {
            dPm25 = info.getUserpm25();
        }
        if (mPref.GetLevel() == 4) {
            if (dPm25 <= 15) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_1);
                tv_forecast_mise2.setText("좋음");
            } else if (dPm25 <= 35) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_4);
                tv_forecast_mise2.setText("보통");
            } else if (dPm25 <= 75) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_6);
                tv_forecast_mise2.setText("나쁨");
            } else {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_8);
                tv_forecast_mise2.setText("매우나쁨");
            }
        } else {
            if (dPm25 <= 8) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_1);
                tv_forecast_mise2.setText("최고");
            } else if (dPm25 <= 15) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_2);
                tv_forecast_mise2.setText("좋음");
            } else if (dPm25 <= 20) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_3);
                tv_forecast_mise2.setText("양호");
            } else if (dPm25 <= 25) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_4);
                tv_forecast_mise2.setText("보통");
            } else if (dPm25 <= 37) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_5);
                tv_forecast_mise2.setText("나쁨");
            } else if (dPm25 <= 50) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_6);
                tv_forecast_mise2.setText("상당히 나쁨");
            } else if (dPm25 <= 75) {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_7);
                tv_forecast_mise2.setText("매우 나쁨");
            } else {
                iv_forecase_mise2.setImageResource(R.drawable.char_150_8);
                tv_forecast_mise2.setText("최악");
            }
        }
        iv_forecase_mise2.startAnimation(animScaleUp);
    }

    // 미세먼지(pm10) 아이콘 및 글자 표시
    private void ShowPm10IconAndText(MiseInfo info, ImageView iv_forecase_mise1, TextView tv_forecast_mise1){
        // Same pattern as PM2.5, including the user-report override, with PM10 bands. For example,
        // 60 gives "보통" at level 4 (above 30, up to 80) and "나쁨" at level 8 (above 50, up to 75).
        // Exactly 150 is still "매우 나쁨" at level 8, because the bounds are inclusive.
        double dPm10 = info.getPm10();
        if(info.getUsernick().length() > 0){
            dPm10 = info.getUserpm10();
        }
        if(mPref.GetLevel() == 4){
            if (dPm10 <= 30) {
                tv_forecast_mise1.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise1);
            } else if (dPm10 <= 80) {
                tv_forecast_mise1.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise1);
            } else if (dPm10 <=  150) {
                tv_forecast_mise1.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise1);
            } else {
                tv_forecast_mise1.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise1);
            }
        }else{
            if (dPm10 <= 15) {
                tv_forecast_mise1.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise1);
            } else if (dPm10 <= 30) {
                tv_forecast_mise1.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_2).into(iv_forecase_mise1);
            } else if (dPm10 <= 40) {
                tv_forecast_mise1.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_3).into(iv_forecase_mise1);
            } else if (dPm10 <= 50) {
                tv_forecast_mise1.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise1);
            } else if (dPm10 <= 75) {
                tv_forecast_mise1.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_5).into(iv_forecase_mise1);
            } else if (dPm10 <= 100) {
                tv_forecast_mise1.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise1);
            } else if (dPm10 <= 150) {
                tv_forecast_mise1.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_7).into(iv_forecase_mise1);
            } else {
                tv_forecast_mise1.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise1);
            }
        }
        iv_forecase_mise1.startAnimation(animScaleUp);
    }

    // 이산화질소(no2) 아이콘 및 글자 표시
    private void ShowNo2IconAndText(MiseInfo info, ImageView iv_forecase_mise3, TextView tv_forecast_mise3){
        // NO2 has no user-report override and is graded from the station value only. For example,
        // 0.04 gives "보통" at level 4 (above 0.03, up to 0.06) and "양호" at level 8 (above 0.03, up
        // to 0.05).
        if(mPref.GetLevel() == 4){
            if (info.getNo2() <= 0.03) {
                tv_forecast_mise3.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.06) {
                tv_forecast_mise3.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise3);
            } else if (info.getNo2() <=  0.2) {
                tv_forecast_mise3.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise3);
            } else {
                tv_forecast_mise3.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise3);
            }
        }else{
            if (info.getNo2() <= 0.02) {
                tv_forecast_mise3.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.03) {
                tv_forecast_mise3.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_2).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.05) {
                tv_forecast_mise3.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_3).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.06) {
                tv_forecast_mise3.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.13) {
                tv_forecast_mise3.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_5).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 0.2) {
                tv_forecast_mise3.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise3);
            } else if (info.getNo2() <= 1.1) {
                tv_forecast_mise3.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_7).into(iv_forecase_mise3);
            } else {
                tv_forecast_mise3.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise3);
            }
        }
        iv_forecase_mise3.startAnimation(animScaleUp);
    }

    // 오존(O3) 아이콘 및 글자 표시
    private void ShowO3IconAndText(double dO3, ImageView iv_forecase_mise4, TextView tv_forecast_mise4) {
        // Takes the raw O3 value instead of the MiseInfo. For example, 0.10 gives "나쁨" at level 4
        // (above 0.09, up to 0.15) and also "나쁨" at level 8 (above 0.09, up to 0.12). 0.13
        // differs: it is still "나쁨" at level 4 but "상당히 나쁨" at level 8.
        if (mPref.GetLevel() == 4) {
            if (dO3 <= 0.03) {
                tv_forecast_mise4.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise4);
            } else if (dO3 <= 0.09) {
                tv_forecast_mise4.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise4);
            } else if (dO3 <= 0.15) {
                tv_forecast_mise4.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise4);
            } else {
                tv_forecast_mise4.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise4);
            }
        } else {
            if (dO3 <= 0.02) {
                tv_forecast_mise4.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise4);
            } else if (dO3 <= 0.03) {
                tv_forecast_mise4.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_2).into(iv_forecase_mise4);
            } else if (dO3 <= 0.06) {
                tv_forecast_mise4.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_3).into(iv_forecase_mise4);
            } else if (dO3 <= 0.09) {
                tv_forecast_mise4.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise4);
            } else if (dO3 <= 0.12) {
                tv_forecast_mise4.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_5).into(iv_forecase_mise4);
            } else if (dO3 <= 0.15) {
                tv_forecast_mise4.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise4);
            } else if (dO3 <= 0.38) {
                tv_forecast_mise4.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_7).into(iv_forecase_mise4);
            } else {
                tv_forecast_mise4.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise4);
            }
        }
        iv_forecase_mise4.startAnimation(animScaleUp);
    }

    // 일산화탄소(CO) 아이콘 및 글자 표시
    private void ShowCoIconAndText(double dCo, ImageView iv_forecase_mise5, TextView tv_forecast_mise5) {
        // CO bands are in whole units rather than fractions. For example, 3 gives "보통" at level 4
        // (above 2, up to 9) and "양호" at level 8 (above 2, up to 5.5). Values above 32 give the
        // worst grade on both scales.
        if (mPref.GetLevel() == 4) {
            if (dCo <= 2) {
                tv_forecast_mise5.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise5);
            } else if (dCo <= 9) {
                tv_forecast_mise5.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise5);
            } else if (dCo <= 32) {
                tv_forecast_mise5.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise5);
            } else {
                tv_forecast_mise5.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise5);
            }
        } else {
            if (dCo <= 1) {
                tv_forecast_mise5.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise5);
            } else if (dCo <= 2) {
                tv_forecast_mise5.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_2).into(iv_forecase_mise5);
            } else if (dCo <= 5.5) {
                tv_forecast_mise5.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_3).into(iv_forecase_mise5);
            } else if (dCo <= 9) {
                tv_forecast_mise5.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise5);
            } else if (dCo <= 12) {
                tv_forecast_mise5.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_5).into(iv_forecase_mise5);
            } else if (dCo <= 15) {
                tv_forecast_mise5.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise5);
            } else if (dCo <= 32) {
                tv_forecast_mise5.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_7).into(iv_forecase_mise5);
            } else {
                tv_forecast_mise5.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise5);
            }
        }
        iv_forecase_mise5.startAnimation(animScaleUp);
    }

    // 이산화황(So2) 아이콘 및 글자 표시
    private void ShowSo2IconAndText(double dSo2, ImageView iv_forecase_mise6, TextView tv_forecast_mise6){
        // For example, SO2 0.03 gives "보통" at level 4 (above 0.02, up to 0.05) and "양호" at level 8
        // (above 0.02, up to 0.04). Every grading method ends by replaying the scale-up on its
        // icon.
        if(mPref.GetLevel() == 4){
            if (dSo2 <= 0.02) {
                tv_forecast_mise6.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.05) {
                tv_forecast_mise6.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.15) {
                tv_forecast_mise6.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise6);
            } else {
                tv_forecast_mise6.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise6);
            }
        }else{
            if (dSo2 <= 0.01) {
                tv_forecast_mise6.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_1).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.02) {
                tv_forecast_mise6.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_2).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.04) {
                tv_forecast_mise6.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_3).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.05) {
                tv_forecast_mise6.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_4).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.1) {
                tv_forecast_mise6.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_5).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.15) {
                tv_forecast_mise6.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_6).into(iv_forecase_mise6);
            } else if (dSo2 <= 0.6) {
                tv_forecast_mise6.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_7).into(iv_forecase_mise6);
            } else {
                tv_forecast_mise6.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_150_8).into(iv_forecase_mise6);
            }
        }
        iv_forecase_mise6.startAnimation(animScaleUp);
    }

    // 주소검색 결과 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the search screen returned RESULT_OK and the saved positions actually
        // changed. nVpIndex is set to the old page count, so the newly appended position is shown
        // after the reload. For example, with 3 pages the pager lands on index 3, the new fourth
        // page.
        if(resultCode == RESULT_OK) {
            if (requestCode == MSG_SRCH_ADDR_RESULT) {
                if(!szOldUserPos.equals(mPref.GetUserPos())){
                    nVpIndex = arrInfo.size();
                    GetServerData();
                }
            }
        }
    }

    // 지정위치 삭제하기
    private void CheckDelete(){
        // Page 0 is the GPS position and cannot be deleted, so a request from it returns silently.
        // Any other page gets a confirmation dialog.
        if(vp_main.getCurrentItem() <= 0){
            return;
        }

        // Declared final only so the dialog's message can use the address. The deletion itself
        // re-reads the current item in DeleteAddress.
        final MiseInfo info = arrInfo.get(vp_main.getCurrentItem());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info.getAddr() + " 위치를 삭제하시겠습니까?");
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteAddress();
            }
        });
        builder.setNegativeButton("취소", null);
        builder.setCancelable(false);
        builder.show();
    }

    // 주소 삭제실행
    private void DeleteAddress(){
        // Page p corresponds to saved entry p - 1, which is also where the pager should land after
        // the reload. For example, on page 3 with saved "A;B;C;", entry index 2 ("C") is skipped,
        // the new string is "A;B;", and the reload shows page 2.
        nVpIndex = vp_main.getCurrentItem() - 1;
        String[] szAddrs = mPref.GetUserAddr().split(";");
        String[] szPoses = mPref.GetUserPos().split(";");
        String szNewAddrs = "";
        String szNewPoses = "";
        for(int i = 0 ; i < szAddrs.length; i++){
            if(i == nVpIndex){
                continue;
            }
            // Each kept entry is re-appended with a trailing ';', matching the format the rest of
            // the code splits. String.split drops the final empty piece. Addresses and positions
            // are assumed to have the same count and order, since one index drives both arrays.
            szNewAddrs += szAddrs[i] + ";";
            szNewPoses += szPoses[i] + ";";
        }
        mPref.SetUserAddr(szNewAddrs);
        mPref.SetUserPos(szNewPoses);
        GetServerData();
        Toast.makeText(this, "삭제되었습니다.", Toast.LENGTH_SHORT).show();
    }

    // 내위치 현재주소 불러와서 등록하기
    private void SaveGpsAddr(String szJson){
        // Stores the reverse-geocoded address, relabels page 0 right away if pages exist, and then
        // reloads everything. Any exception, such as a reply without "addr", is swallowed, and no
        // reload happens.
        try{
            JSONObject obj = new JSONObject(szJson);
            mPref.SetAddress(obj.getString("addr"));
            if(arrInfo.size() > 0){
                arrInfo.get(0).setAddr(mPref.GetAddress());
            }
            GetServerData();
        }catch(Exception e){}
    }

    // 좋아요가 클릭된 경우 애니메이션
    private void StartLikeAnimation(){
        iv_like.startAnimation(animScaleUp);
    }

    // 리뷰 작성 또는 제휴메일 중 선택받는다.
    private void ShowReviewOrMail(){
        // Cancelable, unlike the review prompt. The positive button starts a partnership mail, and
        // the negative button opens the store listing for feedback.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("개선사항에 대한 리뷰나 제휴메일을 작성해 주세요.");
        builder.setPositiveButton("제휴메일 보내기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SendPartnerMail();
            }
        });
        builder.setNegativeButton("개선사항 작성", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                OpenReviewPage();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    // 리뷰페이지 표시하기
    private void OpenReviewPage(){
        // Tries the store app's market scheme first. If no activity can handle it, it opens the
        // web store page for the same package instead.
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // 제휴메일 보내기
    private void SendPartnerMail(){
        // Builds a send intent with a fixed recipient and subject and no body.
        Intent mailintent = new Intent(Intent.ACTION_SEND);
        mailintent.setType("text/html");
        String[] mail = {"partner@mail.example"};
        mailintent.putExtra(Intent.EXTRA_EMAIL, mail);
        String subject = "[미세베어] 제휴문의";
        mailintent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            // Pins the intent to one mail app's package. If that start throws, the same intent
            // object is started again from the catch.
            mailintent.setPackage("com.google.android.gm");
            startActivity(mailintent);
        }catch(Exception e) {
            startActivity(mailintent);
        }
    }

    // 사용횟수에 따라 리뷰를 요청한다.
    private void CheckReview(){
        // The use counter climbs by one on each successful load until it reaches 7, and then the
        // review prompt appears on every successful load until the user answers. "평가 하기" sets it
        // to 99, which matches neither branch, so the prompt never returns. "다음에 하기" resets it to
        // 0, so the prompt returns after 7 more loads. The dialog cannot be dismissed without
        // choosing.
        int nn = mPref.GetUseCount();

        if(nn == 7){    // 한번은 보여줄 수 있도록 처리하기.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("미세베어를 잘 사용하고 계신가요? 별점과 리뷰를 남겨주시면 정확도 개선에 많은 도움이 됩니다.");
            builder.setPositiveButton("평가 하기", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    mPref.SetUseCount(99);
                    MoveToMarket();
                }});
            builder.setNegativeButton("다음에 하기", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    mPref.SetUseCount(0);
                }});
            builder.setCancelable(false);
            builder.show();

        }else if(nn < 7){
            mPref.SetUseCount(nn + 1);
        }
    }

    // 마켓으로 이동시키기
    private void MoveToMarket() {
        // Same market-then-web fallback as OpenReviewPage, used after the user agrees to rate the
        // app from the review prompt.
        String appPackageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
