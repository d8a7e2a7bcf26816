/*
 * Shows the event log from the activity-scoped MainViewModel. Each update of the Long-keyed event
 * map becomes a list sorted newest first by timestamp. That list is posted to the activity's
 * handler, which refreshes the adapter and the empty-list label. Only the back button is handled,
 * and it forwards to MainActivity.
 */
package hu.miridex.logoszervezo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import hu.miridex.logoszervezo.R;
import hu.miridex.logoszervezo.data.Event;
import hu.miridex.logoszervezo.fragments.adapters.EventAdapter;
import hu.miridex.logoszervezo.main.MainActivity;
import hu.miridex.logoszervezo.main.MainViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EventsFragment extends Fragment implements View.OnClickListener {

    public EventsFragment() {
    }

    MainViewModel viewModel;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        initView(view);

        viewModel.getEventsData().observe(getViewLifecycleOwner(), new Observer<HashMap<Long, Event>>() {
            @Override
            public void onChanged(HashMap<Long, Event> eventHashMap) {
                // Negating Long.compare reverses the order, so timestamps 300, 100, 200 come out
                // as 300, 200, 100.
                ArrayList<Event> events = new ArrayList<>(eventHashMap.values());
                Collections.sort(events, new Comparator<Event>() {
                    @Override
                    public int compare(Event o1, Event o2) {
                        return -Long.compare(o1.timestamp, o2.timestamp);
                    }
                });
                reloadEventList(events);
            }
        });
    }

    /**
     * Skips the update when the fragment is detached; otherwise the adapter and label change later
     * on the activity's handler, after this method returns.
     */
    private void reloadEventList(ArrayList<Event> events) {
        if (getActivity() == null) {
            return;
        }

        ((MainActivity) getActivity()).getHandler().post(new Runnable() {
            @Override
            public void run() {
                setNoEventsTvVisible(events.size() == 0);
                eventAdapter.onEventListChanged(events);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        // Any other view that sends clicks here is ignored.
        if (v.getId() == R.id.backButton) {
            ((MainActivity) getActivity()).goBackToMainPage();
        }
    }

    /********************************************* View *******************************************/

    TextView noEventsTv;
    EventAdapter eventAdapter;

    /**
     * Uses GONE rather than INVISIBLE, so the hidden label takes no layout space.
     */
    private void setNoEventsTvVisible(boolean visible) {
        if (noEventsTv != null) {
            noEventsTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With no host activity this returns before wiring anything, leaving noEventsTv and
     * eventAdapter null.
     */
    private void initView(View v) {
        if (getActivity() == null) {
            return;
        }

        v.findViewById(R.id.backButton).setOnClickListener(this);

        noEventsTv = v.findViewById(R.id.noEntries);
        eventAdapter = new EventAdapter(v.getContext());
        ((RecyclerView) v.findViewById(R.id.eventsRv)).setAdapter(eventAdapter);
    }
}
