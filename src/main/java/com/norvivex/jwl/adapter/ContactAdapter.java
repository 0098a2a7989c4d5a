/*
 * Lists phone contacts in a RecyclerView with a checkbox per row and keeps the checked state in a
 * parallel list of flags, not in the views. Each row stores its position in tags, and both the row
 * click and the checkbox listener write the flag at that position, so recycled holders never carry
 * the wrong state. Callers read getInfos and getIsCheck together and pair them by index to find
 * the chosen contacts.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.bean.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    private List<PhoneInfo> infos;
    /**
     * This list is filled in the constructor and refilled in setInfos, so it always holds one flag
     * per entry of infos.
     */
    private List<Boolean> isCheck=new ArrayList<>();
    private Context context;

    public ContactAdapter(Context context, List<PhoneInfo> infos) {
        this.infos = infos;
        this.context=context;
        initCheck();
    }

    private void initCheck() {
        for (int i=0;i<infos.size();i++){
            isCheck.add(false);
        }
    }

    /**
     * Returns the live list, so a caller sees taps made after the call and can change the flags
     * directly.
     */
    public List<Boolean> getIsCheck() {
        return isCheck;
    }

    public List<PhoneInfo> getInfos() {
        return infos;
    }

    /**
     * The flags are rebuilt after the list is swapped, so every row starts unchecked again, even
     * one for a contact that was checked before.
     */
    public void setInfos(List<PhoneInfo> infos) {
        this.infos = infos;
        isCheck.clear();
        initCheck();
        notifyDataSetChanged();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.jwl_contact_item,parent,false);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, final int position) {

        holder.contact_name.setText(infos.get(position).getName());
        holder.contact_phone.setText(infos.get(position).getPhone());
        // Listeners read the position from these tags at the moment they fire instead of trusting
        // the value captured when the row was bound.
        holder.contact_check.setTag(position);
        holder.view.setTag(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index= (int) v.getTag();
                // Tapping anywhere on the row flips the flag and the checkbox together; setChecked
                // also fires the checkbox listener below, which writes the same value again.
                if (!isCheck.get(index)){
                    isCheck.set(index,true);
                    holder.contact_check.setChecked(true);
                }else {
                    isCheck.set(index,false);
                    holder.contact_check.setChecked(false);
                }
            }
        });
        holder.contact_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the tag set above, so a recycled checkbox updates the flag of the contact
                // it now shows.
                int index= (int) buttonView.getTag();
                if (isChecked){
                    isCheck.set(index,true);
                }else {
                    isCheck.set(index,false);
                }
            }
        });

        // Runs after the tag and listener are replaced, so the listener it may fire writes back
        // the value this position already holds; without this line a reused holder would show the
        // previous contact's check mark.
        holder.contact_check.setChecked(isCheck.get(position));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    class ContactHolder extends RecyclerView.ViewHolder{
        private TextView contact_name,contact_phone;
        private CheckBox contact_check;
        private View view;

        public ContactHolder(View itemView) {
            super(itemView);
            contact_name= (TextView) itemView.findViewById(R.id.contact_name);
            contact_phone= (TextView) itemView.findViewById(R.id.contact_phone);
            contact_check= (CheckBox) itemView.findViewById(R.id.contact_check);
            view=itemView;
        }
    }
}
