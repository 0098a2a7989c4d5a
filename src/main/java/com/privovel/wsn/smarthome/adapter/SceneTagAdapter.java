/*
 * Shows a RecyclerView of RCKeyObj tags by name, each with a delete icon, and lets them be
 * reordered by dragging through onItemMove. The list given to the constructor is used directly,
 * not copied, so moves, removals and addOrReplaceTag change the caller's list. In multiple mode it
 * keeps one tag per group id; in single mode it holds only the last tag added. Click, long-click
 * and delete callbacks read the item at the holder's layout position when the tap happens.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.xb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemTouchHelperCallback.OnItemPositionChangeListener, so drag moves come in through
 * onItemMove.
 */
public class SceneTagAdapter extends RecyclerView.Adapter<SceneTagAdapter.SceneTagViewHolder> implements ItemTouchHelperCallback.OnItemPositionChangeListener {

    private OnDeleteIconClickListener onDeleteIconClickListener;
    private OnItemClickListener onItemClickListener;
    private List<RCKeyObj> rcKeyObjs; // 数据
    private Context context;
    /**
     * true keeps one tag per group id; false keeps only the most recently added tag.
     */
    private boolean multiple; // 多选还是单选
    /**
     * Read only in onBindViewHolder, so a change shows only on rows bound afterwards.
     */
    private boolean isDeleteIconsShow = true; // 是否显示删除图标

    public SceneTagAdapter(Context context, List<RCKeyObj> rcKeyObjs, boolean multiple) {
        this.rcKeyObjs = rcKeyObjs;
        this.context = context;
        this.multiple = multiple;
    }

    @Override
    public SceneTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.scene_tag_list_item, parent, false);
        return new SceneTagViewHolder(view);
    }

    /**
     * Click and long-click listeners are attached only when onItemClickListener is already set at
     * bind time; setting it later reaches only rows bound after that. The delete listener is
     * always attached and checks its listener on each tap.
     */
    @Override
    public void onBindViewHolder(final SceneTagViewHolder holder, final int position) {
        // 设置tag
        holder.tagNameView.setText(rcKeyObjs.get(position).getKeyName());

        // 设置是否显示删除图标
        if (isDeleteIconsShow) holder.tagDeleteView.setVisibility(View.VISIBLE);
        else holder.tagDeleteView.setVisibility(View.INVISIBLE);
        // 设置tag删除图标点击监听
        holder.tagDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteIconClickListener != null) {
                    // The tag and the index both come from the holder's current layout position,
                    // so they stay in step even if items moved without rebinding.
                    int currentPosition = holder.getLayoutPosition();
                    onDeleteIconClickListener.onDeleteIconClick(rcKeyObjs.get(currentPosition), currentPosition);
                }
            }
        });

        // 设置点击监听
        if (onItemClickListener != null) {
            // Rebinding replaces the previous listener on the same itemView.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int currentPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemClickListener(rcKeyObjs.get(currentPosition), currentPosition);
                }
            });

            // 设置长点击监听
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int currentPosition = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClickListener(rcKeyObjs.get(currentPosition), currentPosition);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return rcKeyObjs.size();
    }

    /**
     * Swaps the two entries in the backing list and tells the view; returning true accepts the
     * move. Example: [A, B, C] with a move from 1 to 2 becomes [A, C, B].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(rcKeyObjs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the entry from the backing list that the caller also holds.
     */
    public void removeData(int position) {
        rcKeyObjs.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
    }

    /**
     * 替换或者添加Tag
     *
     * @param tag
     */
    public void addOrReplaceTag(RCKeyObj tag) {
        // A null tag is ignored and the view is not refreshed.
        if (tag != null) {
            if (multiple) {
                // 查找是否已经有分组相同的Tag
                boolean isFindGroup = false;
                // Example: tags with group ids [1, 3] and a new tag in group 3 replaces the second
                // entry; a tag in group 5 is appended instead.
                int tagGroupId = tag.getGroupId();

                // getRcKeyObjs creates the list when it is null; this local points to the same
                // list as the field.
                List<RCKeyObj> rcKeyObjs = getRcKeyObjs();
                for (int i = 0; i < rcKeyObjs.size(); i++) {
                    RCKeyObj keyObj = rcKeyObjs.get(i);
                    if (keyObj.getGroupId() == tagGroupId) {
                        isFindGroup = true;
                        // 替换Tag
                        rcKeyObjs.set(i, tag);
                        break;
                    }
                }
                // 没有找到添加新的
                if (!isFindGroup) {
                    rcKeyObjs.add(tag);
                }
            } else {
                // Single mode empties the list first, so afterwards it holds only the new tag.
                if (this.rcKeyObjs.size() >= 1) {
                    this.rcKeyObjs.clear();
                }
                this.rcKeyObjs.add(tag);
            }
            // A full refresh, since the change may be a replacement, an append or a clear plus an
            // add.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置item点击和长点击监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 设置删除按钮监听
     *
     * @param onDeleteIconClickListener
     */
    public void setOnDeleteIconClickListener(OnDeleteIconClickListener onDeleteIconClickListener) {
        this.onDeleteIconClickListener = onDeleteIconClickListener;
    }

    class SceneTagViewHolder extends RecyclerView.ViewHolder {

        TextView tagNameView;
        ImageView tagDeleteView;

        public SceneTagViewHolder(View itemView) {
            super(itemView);
            tagNameView = (TextView) itemView.findViewById(R.id.tv_scene_tag_name);
            tagDeleteView = (ImageView) itemView.findViewById(R.id.iv_scene_tag_delete);
        }
    }

    /**
     * Creates an empty list when the field is null, so callers always get a non-null list that the
     * adapter then uses.
     */
    public List<RCKeyObj> getRcKeyObjs() {
        if (rcKeyObjs == null) {
            rcKeyObjs = new ArrayList<>();
        }
        return rcKeyObjs;
    }

    /**
     * Does not notify the view; callers must refresh after swapping the list.
     */
    public void setRcKeyObjs(List<RCKeyObj> rcKeyObjs) {
        this.rcKeyObjs = rcKeyObjs;
    }

    public boolean isDeleteIconsShow() {
        return isDeleteIconsShow;
    }

    /**
     * Existing rows keep their icon state until they are bound again.
     */
    public void setDeleteIconsShow(boolean deleteIconsShow) {
        isDeleteIconsShow = deleteIconsShow;
    }

    /**
     * item点击监听
     */
    public interface OnItemClickListener {
        void onItemClickListener(RCKeyObj rcKeyObj, int position);

        void onItemLongClickListener(RCKeyObj rcKeyObj, int position);
    }

    /**
     * 删除按钮点击监听
     */
    public interface OnDeleteIconClickListener {
        void onDeleteIconClick(RCKeyObj rcKeyObj, int position);
    }

}
