/*
 * Acts as a base fragment. onCreateView saves the inflater and hands view creation to
 * createContentView. onViewCreated then calls initViews before setupView. Every hook except
 * createContentView is an empty default, and needsReload returns false.
 */
package app.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected LayoutInflater inflater;

    public boolean needsReload() {
        return false;
    }

    public abstract View createContentView();

    public void initViews() {

    }
    public void setupView(View view) {}

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved before createContentView runs, so subclasses can inflate their layout with it.
        this.inflater = inflater;
        return createContentView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        initViews();
        setupView(view);
    }
}
