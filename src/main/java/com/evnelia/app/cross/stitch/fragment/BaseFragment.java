/*
 * Base for fragments whose layout comes from a subclass's initView, inflated with the inflater
 * saved in onCreateView; once the view exists, both initData hooks run, the no-argument one first.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected LayoutInflater mInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initView runs, because subclasses inflate through this field rather than
        // through a parameter.
        mInflater = inflater;
        return initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        initData(view);
    }

    public abstract View initView();

    public void initData() {
    }

    public void initData(View view) {
    }

    public void resetData(Bundle args) {
    }

    public boolean onBackPressed() {
        return false;
    }

}
