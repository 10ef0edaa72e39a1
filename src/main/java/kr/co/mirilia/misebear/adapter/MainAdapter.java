/*
 * Builds one pager page per MiseInfo entry, showing its address, the saved refresh time,
 * temperatures, a weather icon and a fine-dust grade with a matching character image and indicator
 * card. instantiateItem inflates vp_main, adds it to the container and returns that view as the
 * page key, which isViewFromObject matches by identity and destroyItem removes. The grade uses
 * either user-entered or API PM values, depending on whether the entry has a nickname, on a 4- or
 * 8-step scale picked by the saved level preference. Long-pressing the grade icon posts
 * MSG_DELETE_ADDR to the handler given by the caller.
 */
package kr.co.mirilia.misebear.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.mirilia.misebear.GlobalApplication;
import kr.co.mirilia.misebear.MainActivity;
import kr.co.mirilia.misebear.R;
import kr.co.mirilia.misebear.data.MiseInfo;
import kr.co.mirilia.misebear.utils.ConstantUtils;
import kr.co.mirilia.misebear.utils.PrefUtil;

public class MainAdapter extends PagerAdapter {
    private static final String TAG = MainAdapter.class.getSimpleName();
    /**
     * Held by reference and read directly by getCount and instantiateItem, so it must not be null;
     * changes to the caller's list show up on the next rebuild.
     */
    private ArrayList<MiseInfo> arMiseInfo = null;
    private MainActivity mActivity;
    private PrefUtil mPref;
    private Handler mHandler;

    private Animation animScaleUp;
    /**
     * Indexed by a weather code from MiseInfo, so codes must stay within 0 to 8; any other value
     * throws ArrayIndexOutOfBoundsException while the page is built.
     */
    private int[] nWeatherImgWhite = {
            R.drawable.sun_wh,
            R.drawable.sun_wh,
            R.drawable.cloud_wh,
            R.drawable.sun_wh,
            R.drawable.tarnish_wh,
            R.drawable.sun_wh,
            R.drawable.rain_wh,
            R.drawable.sun_wh,
            R.drawable.snow_wh,
    };

    public MainAdapter(ArrayList<MiseInfo> _arMiseInfo, MainActivity _activity, Handler handler) {
        arMiseInfo = _arMiseInfo;
        mActivity = _activity;
        mPref = new PrefUtil(_activity);
        mHandler = handler;

        animScaleUp = AnimationUtils.loadAnimation(GlobalApplication.getGlobalApplicationContext(), R.anim.scale_up);
    }

    @Override
    public int getCount() {
        return arMiseInfo.size();
    }
    /**
     * Each page is keyed by its own root view, as returned from instantiateItem, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as stale on a data change, so all
     * pages are destroyed and rebuilt from the current list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * The object is the page view that instantiateItem added and returned, so removing it undoes
     * that add.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The pager asks only for positions from 0 to getCount() - 1, which keeps this get within
        // the list.
        MiseInfo miseInfo = arMiseInfo.get(position);

        View view = LayoutInflater.from(GlobalApplication.getGlobalApplicationContext())
                .inflate(R.layout.vp_main, container, false);

        // The layout was inflated with attachToRoot false, so this method has to add the page to
        // the container itself before returning it.
        container.addView(view);

        TextView txtAddr = view.findViewById(R.id.txtAddr);              // 주소명
        TextView txtStatus = view.findViewById(R.id.txtStatus);          // 미세먼지 상태
        TextView txtDateTime = view.findViewById(R.id.txtDateTime);      // 정보갱신시간
        ImageView ivWeatherImg = view.findViewById(R.id.iv_weather);      // 날씨 아이콘
        TextView txtTemp = view.findViewById(R.id.txtTemp);              // 현재 기온
        TextView txtTempMin = view.findViewById(R.id.txtTempMin);        // 최저 기온
        TextView txtTempMax = view.findViewById(R.id.txtTempMax);        // 최고 기온
        ImageView ivIcon = view.findViewById(R.id.iv_icon);             // 미세먼지 상태 아이콘
        ImageView ivIndicator = view.findViewById(R.id.iv_indicator);   // 미세먼지 상태 카드

        Log.i(TAG, "info : " + String.format("dt:%s, face:%d, temp:%s", miseInfo.getDatetime(), miseInfo.getFace1(), miseInfo.getCurrtemp()));

        txtAddr.setText("(" + miseInfo.getAddr() + ")");   // 주소명
        // Every page shows the same refresh time from preferences, not the entry's own datetime,
        // which is only logged above.
        txtDateTime.setText(mPref.GetRefreshDatetime());      // 정보갱신시간

        double pm25 = 0, pm10 = 0;

        // A non-empty nickname marks a user-reported entry whose temperature, weather code and PM
        // values replace the API ones; a null nickname throws a NullPointerException here.
        if(miseInfo.getUsernick().length() > 0) {
            // 사용자 온도
            txtTemp.setText(miseInfo.getUsertemp());      // 현재 기온
            // 사용자 날씨
            ivWeatherImg.setImageResource(nWeatherImgWhite[miseInfo.getUserweather()]);       // 날씨 아이콘

            pm25 = miseInfo.getUserpm25();
            pm10 = miseInfo.getUserpm10();
        } else {
            // API 온도
            txtTemp.setText(miseInfo.getCurrtemp());      // 현재 기온
            // API 날씨
            ivWeatherImg.setImageResource(nWeatherImgWhite[miseInfo.getWeather1()]);       // 날씨 아이콘

            pm25 = miseInfo.getPm25();
            pm10 = miseInfo.getPm10();
        }

        // Minimum and maximum always come from the day-1 forecast, even for user-reported entries.
        txtTempMin.setText(miseInfo.getTemplow1());
        txtTempMax.setText(miseInfo.getTemphigh1());

        // 기준 4는 4단계, 그 외는 8단계
        if(mPref.GetLevel() == 4) {
            // Four-step scale: a band applies only when both PM10 and PM25 are within its limits,
            // so the worse of the two sets the grade. For example, pm10 25 and pm25 40 fail the
            // 30/15 and 80/35 checks but pass 150/75, which gives 나쁨.
            if (pm10 <= 30 && pm25 <= 15) {
                txtStatus.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_1).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.kr1).into(ivIndicator);
            } else if (pm10 <= 80 && pm25 <= 35) {
                txtStatus.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_4).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.kr2).into(ivIndicator);
            } else if (pm10 <= 150 && pm25 <= 75) {
                txtStatus.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_6).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.kr3).into(ivIndicator);
            } else {
                txtStatus.setText("매우나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_8).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.kr4).into(ivIndicator);
            }
        } else {
            // pm10 : ~ 15, pm25 : ~ 8
            if (pm10 <= 15 && pm25 <= 8) {
                // Eight-step scale, checked in order with inclusive upper limits on doubles, so a
                // PM10 of 15.5 falls into the second band. For example, pm10 45 and pm25 12 fail
                // the 15/8, 30/15 and 40/20 checks, then pass 50/25, which gives 보통.
                txtStatus.setText("최고");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_1).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who1).into(ivIndicator);
            }
            // pm10 : 16 ~ 30, pm25 : 9 ~ 15
            else if (pm10 <= 30 && pm25 <= 15) {
                txtStatus.setText("좋음");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_2).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who2).into(ivIndicator);
            }
            // pm10 : 31 ~ 40, pm25 : 16 ~ 20
            else if (pm10 <= 40 && pm25 <= 20) {
                txtStatus.setText("양호");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_3).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who3).into(ivIndicator);
            }
            // pm10 : 41 ~ 50, pm25 : 21 ~ 25
            else if (pm10 <= 50 && pm25 <= 25) {
                txtStatus.setText("보통");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_4).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who4).into(ivIndicator);
            }
            // pm10 : 51 ~ 75, pm25 : 26 ~ 37
            else if (pm10 <= 75 && pm25 <= 37) {
                txtStatus.setText("나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_5).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who5).into(ivIndicator);
            }
            // pm10 : 76 ~ 100, pm25 : 38 ~ 50
            else if (pm10 <= 100 && pm25 <= 50) {
                txtStatus.setText("상당히 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_6).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who6).into(ivIndicator);
            }
            // pm10 : 101 ~ 150, pm25 : 51 ~ 75
            else if (pm10 <= 150 && pm25 <= 75) {
                txtStatus.setText("매우 나쁨");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_7).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who7).into(ivIndicator);
            }
            // pm10 : 151 ~ , pm25 : 76 ~
            else {
                // Reached whenever PM10 is above 150 or PM25 is above 75.
                txtStatus.setText("최악");
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.char_8).into(ivIcon);
                Glide.with(GlobalApplication.getGlobalApplicationContext()).load(R.drawable.who8).into(ivIndicator);
            }
        }

        // The tag carries the page position, for example icon_2 for the third page.
        ivIcon.setTag("icon_" + position);

        // The empty message carries only the code, with no position or address, so the receiver
        // must work out on its own which page is meant.
        ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only posts MSG_DELETE_ADDR to the handler passed in. Returning false leaves the
                // long press unconsumed.
                mHandler.sendEmptyMessage(ConstantUtils.MSG_DELETE_ADDR);
                return false;
            }
        });

        // This view is the key object that the pager later hands back to isViewFromObject and
        // destroyItem.
        return view;
    }
}
