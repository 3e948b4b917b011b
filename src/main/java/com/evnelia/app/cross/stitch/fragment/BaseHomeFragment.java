/*
 * Base for home-screen fragments: it keeps the inflater for initView, and after the view is
 * created it runs initData and then, unless hasToolBar is overridden to return false, installs the
 * layout's tool_bar as the host's support action bar. The host must be an AppCompatActivity. The
 * toolbar is then handed to the registered FragmentListener or, when none is set, to
 * MainActivity.setToolbar. resetToolBar repeats the whole setup later.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;

public abstract class BaseHomeFragment extends Fragment {
    private static final String TAG = BaseHomeFragment.class.getSimpleName();
    protected LayoutInflater mInflater;
    protected Toolbar mToolbar;
    protected FragmentListener mFragmentListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        return initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        if (hasToolBar()) {
            initToolBar(view);
        }
    }

    public abstract View initView();

    public void initData() {
    }

    public void resetData(Bundle args) {
    }

    protected boolean hasToolBar() {
        return true;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void resetToolBar() {
        if (hasToolBar()) {
            // getView is null before the view is created or after it is destroyed, and initToolBar
            // then does nothing.
            initToolBar(getView());
        }
    }

    public void setToolbarInfo() {

    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }

    private void initToolBar(View view) {
        if (view == null) {
            return;
        }
        mToolbar = view.findViewById(R.id.tool_bar);
        // The subclass hook runs after mToolbar is found but before it becomes the action bar, so
        // overrides can configure it first.
        setToolbarInfo();
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        // Without a listener the host activity is cast to MainActivity, so any other host needs a
        // listener set beforehand.
        if (mFragmentListener != null) {
            mFragmentListener.onAddDrawerListener(mToolbar);
        } else {
            ((MainActivity) getActivity()).setToolbar(mToolbar);
        }
    }

    public interface FragmentListener {
        void onAddDrawerListener(Toolbar toolbar);
    }
}
