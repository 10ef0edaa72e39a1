/*
 * Holds one address name with its latitude and longitude, kept as strings exactly as set, with no
 * parsing or checks.
 */
package kr.co.mirilia.misebear.data;

public class AddrInfo {
    private String addr;    // 주소명
    private String lat;     // 위도
    private String lng;     // 경도

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
