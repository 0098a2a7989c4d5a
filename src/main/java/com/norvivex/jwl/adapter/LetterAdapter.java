/*
 * Backs an AdapterView with a list of strings. Each cell shows its string, and tapping a cell
 * shows that string in a toast through MyToast.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.utils.MyToast;

import java.util.List;

/**
 * 字母的Adapter
 */
public class LetterAdapter extends BaseAdapter {
    private List<String> mTexts;
    private Context mContext;

    public LetterAdapter(Context context,List<String> texts){
        mContext=context;
        mTexts=texts;
    }

    @Override
    public int getCount() {
        return mTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return mTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LetterHolder holder=null;
        // A cell is inflated and its TextView stored as the tag only when no recycled view is
        // offered; otherwise the tag is read back, so findViewById runs once per cell.
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.jwl_letter_item,parent,false);
            holder=new LetterHolder();
            holder.letter_text=(TextView)convertView.findViewById(R.id.letter_text);
            convertView.setTag(holder);
        }else {
            holder=(LetterHolder)convertView.getTag();
        }
        holder.letter_text.setText(mTexts.get(position));
        // The listener is replaced on every call, so a recycled cell toasts the string at its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.setToast(mContext,mTexts.get(position));
            }
        });
        return convertView;
    }

    static class LetterHolder{
        TextView letter_text;
    }

}
