/*
 * Base fragment that loads the stored token and userId in onCreate, then in onCreateView inflates
 * the subclass layout and hands it to init before returning it. Since onCreate runs before
 * onCreateView, both values are already set when init runs.
 */
package com.norvivex.jwl.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class JWLBaseFragment extends Fragment {
    public String token;
    public String userId;
    public SharedPreferences prfs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prfs = getContext().getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        // Missing keys read as empty strings, not null.
        token = prfs.getString("token", "");
        userId = prfs.getString("userId", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayout(), container, false);
        init(layout);
        return layout;
    }

    public abstract int getLayout();

    public abstract void init(View layout);
}
