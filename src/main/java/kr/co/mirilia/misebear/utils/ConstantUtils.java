/*
 * Server endpoint addresses, given either as String.format templates or as prefixes that take a
 * value appended to the end, plus a response marker and two message codes. The %s slots accept any
 * argument. The %d slots need integer arguments, or format throws.
 */
package kr.co.mirilia.misebear.utils;

public class ConstantUtils {
	public static final String URL_BASE = "http://api.dustservice.example/";

	public static final String URL_REPORT = URL_BASE + "if_report.php?id=%s&nick=%s&sname=%s&pm25=%s&pm10=%s&temp=%s&wt=%s";
	public static final String URL_GETRANK = URL_BASE + "if_rank.php";
	public static final String URL_GETDATA = URL_BASE + "if_data.php?lat=%s&lng=%s";
	/**
	 * Ends with "=" so the caller appends the value directly; URL_LIKE and URL_SEARCH_ADDR work
	 * the same way.
	 */
	public static final String URL_GETDATA_ALL = URL_BASE + "if_data_all_v4.php?latlngs=";
	public static final String URL_LIKE = URL_BASE + "if_like.php?id=";
	public static final String URL_POS2ADDR = URL_BASE + "if_kakao_pos2addr.php?lat=%s&lng=%s&uid=%s&fcm=%s";
	public static final String URL_SEARCH_ADDR = URL_BASE + "if_kakao_search_addr.php?q=";
	public static final String URL_CHANGE_NICK = URL_BASE + "if_change_nick.php?id=%s&nick=%s";

	public static final String URL_CONFIG_READ = URL_BASE + "if_config.php?mode=R&id=%s";
	public static final String URL_CONFIG_INIT = URL_BASE + "if_config.php?mode=I&id=%s&ca=%s&clat=%s&clng=%s";
	/**
	 * Arguments go in the order id, ci, cy, ct, ca, clat, clng, cu, cd, cs, ce, and ci, cu, cd, cs
	 * and ce must be integers.
	 */
	public static final String URL_CONFIG_UPDATE = URL_BASE + "if_config.php?mode=U&id=%s&ci=%d&cy=%s&ct=%s&ca=%s&clat=%s&clng=%s&cu=%d&cd=%d&cs=%d&ce=%d";
	public static final String URL_WIDGET = URL_BASE + "if_widget.php?id=%s&lat=%s&lng=%s";

	public static final String NET_OK = "OK";
	public static final String HTTP_YEBO = URL_BASE + "/yebo/yebo.html";

	/**
	 * Two distinct integer codes, so a receiver can tell the two messages apart.
	 */
	public static final int MSG_GPS_REFRESH			    = 9001;
    public static final int MSG_DELETE_ADDR			    = 9002;

}
