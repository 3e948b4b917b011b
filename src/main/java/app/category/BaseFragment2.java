/*
 * Base fragment that builds its view through the abstract createView, then, once the view exists,
 * runs the loadData hook and, when showToolbar allows, installs the layout's toolbar as the
 * activity's action bar with the up button enabled. Subclasses override the no-op hooks. The
 * toolbar is handed to a registered ToolbarHost or, when none is set, to MainActivity.
 */
package app.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.MainActivity;

public abstract class BaseFragment2 extends Fragment {
    protected ToolbarHost toolbarHost;
    protected Toolbar toolbar;
    protected LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that createView, which takes no arguments, can inflate its layout with it.
        this.inflater = inflater;
        final View view = createView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // loadData runs before setupToolbar, so on first creation the toolbar field is still unset
        // while it runs.
        loadData();

        if (showToolbar()) {
            setupToolbar(view);
        }
    }

    protected boolean showToolbar() {
        return true;
    }

    public abstract View createView();

    public void loadData() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Re-runs toolbar setup on the current view, and does nothing once the view is gone.
     */
    public void refreshToolbar() {
        if (showToolbar()) {
            setupToolbar(getView());
        }
    }

    public void setToolbarHost(ToolbarHost host) {
        toolbarHost = host;
    }

    public void setToolbarTitle() {
    }

    private void setupToolbar(View view) {
        if (view == null) {
            return;
        }
        // The title hook runs after the toolbar is found, so overrides can use the toolbar field.
        toolbar = view.findViewById(R.id.tool_bar);
        setToolbarTitle();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        if (toolbarHost != null) {
            toolbarHost.setToolbar(toolbar);
        } else {
            ((MainActivity) getActivity()).setToolbar(toolbar);
        }
    }

    public interface ToolbarHost {
        void setToolbar(Toolbar toolbar);
    }
}
