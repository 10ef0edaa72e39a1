/*
 * Fetches the text body of one URL on its own thread and hands it to a Handler as a message whose
 * what is the value given to the constructor. run opens the connection, sets a JSON Content-Type,
 * adds any caller-supplied headers, joins the response lines and posts the resulting string. On
 * any exception it waits two seconds and calls run again. After two retries it posts "ERROR"
 * instead of a body.
 */
package kr.co.mirilia.misebear.net;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetGetTextThread extends Thread {
    private int mWhat = 0;
    private Handler mHandler = null;
    private String strURL = "";
    /**
     * Counts retries already made and is shared across the recursive run calls, which bounds the
     * work to three attempts in all.
     */
    private int mRetryCount = 0;
    private HashMap<String, String> header_params = null;

    public NetGetTextThread(int wi, Handler h, String url, HashMap<String, String> hmap){
        this.mWhat = wi;
        this.mHandler = h;
        this.strURL = url;
        this.mRetryCount = 0;
        this.header_params = hmap;
    }


    @Override
    public void run() {
        // Local to each run call, so a retry starts from an empty buffer and partial text from a
        // failed attempt is not carried over.
        StringBuilder jsonHtml = new StringBuilder();
        try{
            // 연결 url 설정
            Log.i("NetGetTextThread", "URL : " + this.strURL);
            URL url = new URL(this.strURL);
            // 커넥션 객체 생성
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            // 요청 전송시 Header부분에 Content-Type 지정
            conn.setRequestProperty("Content-Type", "application/json");

            // Header String 추가
            if (this.header_params != null){
                for (Map.Entry<String, String> entry : this.header_params.entrySet()) {
                    // Both name and value are URL-encoded, so a value such as "a b" is sent as
                    // "a+b".
                    conn.addRequestProperty(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
                    Log.e("NetGetTextThread", "HEADER : " + entry.getKey() + " - " + entry.getValue());
                }
            }
            // 연결
            conn.connect();
            // 입력 스트림 생성
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            InputStreamReader isr = new InputStreamReader(bis);

            BufferedReader br = new BufferedReader(isr);
            String temp = "";
            // readLine drops line terminators, so a multi-line body arrives as one joined string.
            while((temp = br.readLine()) != null) {
                jsonHtml.append(temp);
            }
            br.close();
            String rtn = jsonHtml.toString();
            Log.e("NetGetTextThread", "RESULT : " + rtn);

            // 텍스트 처리
            if(this.mHandler != null) {
                // The body travels as the message's obj, and nothing is sent when no Handler was
                // given.
                this.mHandler.obtainMessage(this.mWhat, rtn).sendToTarget();
            }
        }catch(Exception ex){
            Log.e("NetGetThread", "Error : " + ex.getMessage());
            // With mRetryCount at 0 and then 1 this branch retries, so the third failure falls
            // through to the ERROR message.
            if (mRetryCount < 2) {
                try {
                    Thread.sleep(2000);
                    Log.e("NetGetThread", "RETRY : " + this.mRetryCount);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.mRetryCount ++;
                // Retries by recursion on the same thread rather than by starting a new thread.
                run();
            } else {
                if (this.mHandler != null) {
                    this.mHandler.obtainMessage(this.mWhat, "ERROR").sendToTarget();
                }
            }
        }
    }
}
