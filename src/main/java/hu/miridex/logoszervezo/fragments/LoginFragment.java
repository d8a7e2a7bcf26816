/*
 * Shows the login layout and passes a tap on its sign-in button to MainActivity.signIn, leaving
 * the sign-in work to the host activity.
 */
package hu.miridex.logoszervezo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.main.MainActivity;

public class LoginFragment extends Fragment implements View.OnClickListener {

    public LoginFragment() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.signInButton).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Only the sign-in button is registered, so the clicked view is not checked; a tap after
        // the fragment is detached does nothing.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).signIn();
        }
    }

}
