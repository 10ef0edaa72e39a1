/*
 * Backs a list widget with address rows. SetData swaps in the list, and getCount reports its size,
 * or zero while no list is set. getView reuses or inflates an addr_list_item row and writes the
 * address of the entry at that position into its tv_addr text.
 */
package kr.co.mirilia.misebear.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.mirilia.misebear.GlobalApplication;
import kr.co.mirilia.misebear.R;
import kr.co.mirilia.misebear.data.AddrInfo;
import kr.co.mirilia.misebear.utils.ViewHolder;

public class AddrAdapter extends BaseAdapter {
    private static final String TAG = AddrAdapter.class.getSimpleName();
    private ArrayList<AddrInfo> arData = null;

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list are seen by
     * getCount and getView.
     */
    public void SetData(ArrayList<AddrInfo> _arData) {
        arData = _arData;
    }

    @Override
    public int getCount() {
        if(arData == null) return 0;
        return arData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(arData == null) return null;

        // A new row is inflated only when no recycled row is passed in; a reused row keeps its
        // views and only its text is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(GlobalApplication.getGlobalApplicationContext()).inflate(R.layout.addr_list_item, parent, false);
        }

        TextView tvAddr = ViewHolder.get(convertView, R.id.tv_addr);
        tvAddr.setText(arData.get(position).getAddr());

        return convertView;
    }
}
