/*
 * Lists selectable music entries as name plus checkbox, keeping exactly one entry checked through
 * single-choice behaviour. The checked state lives in the Musice objects themselves, and
 * getMusices hands that same list back so the caller can read the choice.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.bean.Musice;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {

    private Context  context;
    private List<Musice> musices;
    /**
     * Index of the currently checked entry. The constructor sets it to the last entry whose
     * isCheck() is true, or leaves it at 0 when none is; flags [false, true, true] give 2.
     */
    private int mSelect =0;

    public MusicAdapter(Context context,List<Musice> musices) {
        this.context = context;
        this.musices = musices;

        for(int i=0;i<musices.size();i++){
            if(musices.get(i).isCheck()){
                mSelect=i;
            }
        }
    }
    public List<Musice>getMusices(){
        return musices;
    }
    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.jwl_music_list_item,parent,false);
        return new MusicHolder(view);
    }

    @Override
    public void onBindViewHolder(final MusicHolder holder, final int position) {

        holder.music_name.setText(musices.get(position).getName());
        holder.music_check.setChecked(musices.get(position).isCheck());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecking the old index before checking the new one leaves at most one flag set
                // after a click. notifyDataSetChanged redraws every row so the previously checked
                // box clears too.
                musices.get(mSelect).setCheck(false);
                mSelect = position;
                musices.get(mSelect).setCheck(true);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musices.size();
    }

    public static class MusicHolder extends RecyclerView.ViewHolder{

        TextView music_name;
        CheckBox music_check;
        View view;

        public MusicHolder(View itemView) {
            super(itemView);
            music_name = (TextView) itemView.findViewById(R.id.music_name);
            music_check = (CheckBox) itemView.findViewById(R.id.music_check);
            view = itemView;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

}
