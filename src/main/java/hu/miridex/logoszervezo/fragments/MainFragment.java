/*
 * Home screen. It shows the signed-in user's display name from FirebaseAuth and sends each of five
 * menu buttons to the matching MainActivity navigation or sign-out method.
 */
package hu.miridex.logoszervezo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

public class MainFragment extends Fragment implements View.OnClickListener {

    public MainFragment() {
    }

    MainViewModel viewModel;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        initView(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are dropped, because every branch
        // casts the host activity.
        if (getActivity() == null) {
            return;
        }

        // Ids that are not listed below fall through with no action.
        switch (v.getId()) {
            case R.id.signOutButton:
                ((MainActivity) getActivity()).signOut();
                break;
            case R.id.toursButton:
                ((MainActivity) getActivity()).showTours();
                break;
            case R.id.eventLogButton:
                ((MainActivity) getActivity()).showEvents();
                break;
            case R.id.driversButton:
                ((MainActivity) getActivity()).showDrivers();
                break;
            case R.id.vehiclesButton:
                ((MainActivity) getActivity()).showVehicles();
                break;
        }
    }

    /********************************************* View *******************************************/

    private void initView(View v) {
        TextView driverNameTv = v.findViewById(R.id.driverName);

        // Read once when the view is built, so a changed name appears only after the view is
        // recreated. With no signed-in user, the label ends in an empty line after the prefix.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        driverNameTv.setText("LoGO Szervező:\n" + (user == null ? "" : user.getDisplayName()));

        // Each of these ids needs a matching case in onClick for a tap to do anything.
        v.findViewById(R.id.signOutButton).setOnClickListener(this);
        v.findViewById(R.id.toursButton).setOnClickListener(this);
        v.findViewById(R.id.eventLogButton).setOnClickListener(this);
        v.findViewById(R.id.driversButton).setOnClickListener(this);
        v.findViewById(R.id.vehiclesButton).setOnClickListener(this);
    }
}
