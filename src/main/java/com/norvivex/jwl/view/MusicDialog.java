/*
 * Shows the given ringtones in a RecyclerView through MusicAdapter, with cancel and confirm
 * buttons. Confirm closes the dialog and passes the first checked entry's name and path to the
 * listener. The dialog keeps no selection of its own: select reads the check flags of the Musice
 * objects back through adapter.getMusices().
 */
package com.norvivex.jwl.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivex.jwl.adapter.MusicAdapter;
import com.norvivex.jwl.bean.Musice;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.List;

/**
 * 选择门铃铃声：单选列表，确定后把选中项的名字和路径交给 OnSelectListener
 */
public class MusicDialog extends Dialog {

    private final List<Musice> musices;
    private final OnSelectListener onSelectListener;
    /**
     * Created in onCreate, so select can only run after the dialog has been shown.
     */
    private MusicAdapter adapter;

    public MusicDialog(Context context, List<Musice> musices, OnSelectListener onSelectListener) {
        super(context);
        this.musices = musices;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = WindowUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("选择铃声");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is handed to the adapter as is. select reads the flags through
        // adapter.getMusices(), not through the musices field.
        adapter = new MusicAdapter(context, musices);
        recyclerView.setAdapter(adapter);
        // 列表最多占屏幕高度的一半
        layout.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WindowUtil.getHeight(context) / 2));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
    }

    private void select() {
        // Closes the dialog before scanning, so confirm always closes it, even when nothing is
        // checked.
        dismiss();
        // Only the first checked entry counts, and if none is checked the listener is not called.
        // For example, flags false, true, true call back with the second item.
        for (Musice musice : adapter.getMusices()) {
            if (musice.isCheck()) {
                if (onSelectListener != null) {
                    onSelectListener.setMuiceName(musice.getName(), musice.getPath());
                }
                // Returns after the first match whether or not a listener is set.
                return;
            }
        }
    }

    public interface OnSelectListener {
        /** 选中的铃声：名字和文件路径(默认铃声的路径为空) */
        void setMuiceName(String name, String path);
    }
}
