/*
 * Mutable holder for one location's air-quality and weather data: station and address names, a
 * measurement time, pollutant readings, seven numbered slots of forecast fields, the current
 * temperature and a set of user-reported values. Every field has a plain getter and setter with no
 * checks, so nulls and any numbers pass through unchanged. MainAdapter reads it to build a page
 * and chooses the user values over the API ones when usernick is non-empty. Fields never set keep
 * Java defaults: null, 0, 0.0 or false.
 */
package kr.co.mirilia.misebear.data;

public class MiseInfo {
    private String sname;   // 측정소명
    private String addr;    // 주소명
    /**
     * MainAdapter only logs this string; the page shows the refresh time from preferences instead.
     */
    private String datetime;
    private double so2;
    private double co;
    private double o3;
    private double no2;
    /**
     * Of the pollutant readings, MainAdapter reads only pm10 and pm25, and only when usernick is
     * empty; they are compared against its fixed grade limits without any conversion.
     */
    private double pm10;
    private double pm25;

    /**
     * Each row holds seven slots numbered 1 to 7; MainAdapter reads only slot 1 of weather,
     * temphigh and templow, plus face1 for its log line.
     */
    private String date1, date2, date3, date4, date5, date6, date7;   // 일자
    private String yoil1, yoil2, yoil3, yoil4, yoil5, yoil6, yoil7;   // 요일
    /**
     * These codes are used as indexes into MainAdapter's nine-entry icon array, so they must stay
     * within 0 to 8.
     */
    private int weather1, weather2, weather3, weather4, weather5, weather6, weather7;   // 날씨 아이콘 번호
    /**
     * The grade icon on a page comes from the PM values, not from these numbers; face1 only
     * appears in a log message.
     */
    private int face1, face2, face3, face4, face5, face6, face7;   // 미세먼지 아이콘 번호
    /**
     * Temperatures are kept as strings and shown unchanged, so any unit or formatting must already
     * be part of the value.
     */
    private String temphigh1, temphigh2, temphigh3, temphigh4, temphigh5, temphigh6, temphigh7;   // 최고기온
    private String templow1, templow2, templow3, templow4, templow5, templow6, templow7;   // 최저기온

    private String currtemp;    // 현재 온도

    /**
     * When usernick is non-empty, these values take the place of pm25, pm10, currtemp and
     * weather1, and userweather must also stay within 0 to 8.
     */
    private double userpm25;
    private double userpm10;
    private String usertemp;
    private int userweather;
    private String userid;
    /**
     * Must be non-null before the entry reaches MainAdapter, which calls length() on it; an empty
     * string selects the API values.
     */
    private String usernick;
    private boolean islikeclick;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public double getSo2() {
        return so2;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public double getCo() {
        return co;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public double getO3() {
        return o3;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public double getNo2() {
        return no2;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    /**
     * A plain field read with no rounding, so a reading such as 30.4 lands in the band above the
     * 30 limit in MainAdapter.
     */
    public double getPm10() {
        return pm10;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public double getPm25() {
        return pm25;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public int getFace1() {
        return face1;
    }

    public void setFace1(int face1) {
        this.face1 = face1;
    }

    /**
     * MainAdapter uses this as an array index for the weather icon of API-based entries.
     */
    public int getWeather1() {
        return weather1;
    }

    public void setWeather1(int weather1) {
        this.weather1 = weather1;
    }

    public String getTemphigh1() {
        return temphigh1;
    }

    public void setTemphigh1(String temphigh1) {
        this.temphigh1 = temphigh1;
    }

    public String getTemplow1() {
        return templow1;
    }

    public void setTemplow1(String templow1) {
        this.templow1 = templow1;
    }

    public int getFace2() {
        return face2;
    }

    public void setFace2(int face2) {
        this.face2 = face2;
    }

    public int getWeather2() {
        return weather2;
    }

    public void setWeather2(int weather2) {
        this.weather2 = weather2;
    }

    public String getTemphigh2() {
        return temphigh2;
    }

    public void setTemphigh2(String temphigh2) {
        this.temphigh2 = temphigh2;
    }

    public String getTemplow2() {
        return templow2;
    }

    public void setTemplow2(String templow2) {
        this.templow2 = templow2;
    }

    public int getFace3() {
        return face3;
    }

    public void setFace3(int face3) {
        this.face3 = face3;
    }

    public int getWeather3() {
        return weather3;
    }

    public void setWeather3(int weather3) {
        this.weather3 = weather3;
    }

    public String getTemphigh3() {
        return temphigh3;
    }

    public void setTemphigh3(String temphigh3) {
        this.temphigh3 = temphigh3;
    }

    public String getTemplow3() {
        return templow3;
    }

    public void setTemplow3(String templow3) {
        this.templow3 = templow3;
    }

    public int getFace4() {
        return face4;
    }

    public void setFace4(int face4) {
        this.face4 = face4;
    }

    public int getWeather4() {
        return weather4;
    }

    public void setWeather4(int weather4) {
        this.weather4 = weather4;
    }

    public String getTemphigh4() {
        return temphigh4;
    }

    public void setTemphigh4(String temphigh4) {
        this.temphigh4 = temphigh4;
    }

    public String getTemplow4() {
        return templow4;
    }

    public void setTemplow4(String templow4) {
        this.templow4 = templow4;
    }

    public int getFace5() {
        return face5;
    }

    public void setFace5(int face5) {
        this.face5 = face5;
    }

    public int getWeather5() {
        return weather5;
    }

    public void setWeather5(int weather5) {
        this.weather5 = weather5;
    }

    public String getTemphigh5() {
        return temphigh5;
    }

    public void setTemphigh5(String temphigh5) {
        this.temphigh5 = temphigh5;
    }

    public String getTemplow5() {
        return templow5;
    }

    public void setTemplow5(String templow5) {
        this.templow5 = templow5;
    }

    public int getFace6() {
        return face6;
    }

    public void setFace6(int face6) {
        this.face6 = face6;
    }

    public int getWeather6() {
        return weather6;
    }

    public void setWeather6(int weather6) {
        this.weather6 = weather6;
    }

    public String getTemphigh6() {
        return temphigh6;
    }

    public void setTemphigh6(String temphigh6) {
        this.temphigh6 = temphigh6;
    }

    public String getTemplow6() {
        return templow6;
    }

    public void setTemplow6(String templow6) {
        this.templow6 = templow6;
    }

    /**
     * Set as the page's temperature text only for entries whose usernick is empty.
     */
    public String getCurrtemp() {
        return currtemp;
    }

    public void setCurrtemp(String currtemp) {
        this.currtemp = currtemp;
    }

    public int getFace7() {
        return face7;
    }

    public void setFace7(int face7) {
        this.face7 = face7;
    }

    public int getWeather7() {
        return weather7;
    }

    public void setWeather7(int weather7) {
        this.weather7 = weather7;
    }

    public String getTemphigh7() {
        return temphigh7;
    }

    public void setTemphigh7(String temphigh7) {
        this.temphigh7 = temphigh7;
    }

    public String getTemplow7() {
        return templow7;
    }

    public void setTemplow7(String templow7) {
        this.templow7 = templow7;
    }

    public String getYoil1() {
        return yoil1;
    }

    public void setYoil1(String yoil1) {
        this.yoil1 = yoil1;
    }

    public String getYoil2() {
        return yoil2;
    }

    public void setYoil2(String yoil2) {
        this.yoil2 = yoil2;
    }

    public String getYoil3() {
        return yoil3;
    }

    public void setYoil3(String yoil3) {
        this.yoil3 = yoil3;
    }

    public String getYoil4() {
        return yoil4;
    }

    public void setYoil4(String yoil4) {
        this.yoil4 = yoil4;
    }

    public String getYoil5() {
        return yoil5;
    }

    public void setYoil5(String yoil5) {
        this.yoil5 = yoil5;
    }

    public String getYoil6() {
        return yoil6;
    }

    public void setYoil6(String yoil6) {
        this.yoil6 = yoil6;
    }

    public String getYoil7() {
        return yoil7;
    }

    public void setYoil7(String yoil7) {
        this.yoil7 = yoil7;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDate3() {
        return date3;
    }

    public void setDate3(String date3) {
        this.date3 = date3;
    }

    public String getDate4() {
        return date4;
    }

    public void setDate4(String date4) {
        this.date4 = date4;
    }

    public String getDate5() {
        return date5;
    }

    public void setDate5(String date5) {
        this.date5 = date5;
    }

    public String getDate6() {
        return date6;
    }

    public void setDate6(String date6) {
        this.date6 = date6;
    }

    public String getDate7() {
        return date7;
    }

    public void setDate7(String date7) {
        this.date7 = date7;
    }

    /**
     * MainAdapter wraps this in parentheses for the page, so an unset address shows as (null).
     */
    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public double getUserpm25() {
        return userpm25;
    }

    public void setUserpm25(double userpm25) {
        this.userpm25 = userpm25;
    }

    public double getUserpm10() {
        return userpm10;
    }

    public void setUserpm10(double userpm10) {
        this.userpm10 = userpm10;
    }

    public String getUsertemp() {
        return usertemp;
    }

    public void setUsertemp(String usertemp) {
        this.usertemp = usertemp;
    }

    /**
     * Used as the icon index instead of weather1 for user-reported entries, under the same 0 to 8
     * range.
     */
    public int getUserweather() {
        return userweather;
    }

    public void setUserweather(int userweather) {
        this.userweather = userweather;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * The result decides which set of values a page shows: an empty string means API data, any
     * other text means user data.
     */
    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    public boolean isIslikeclick() {
        return islikeclick;
    }

    public void setIslikeclick(boolean islikeclick) {
        this.islikeclick = islikeclick;
    }
}
