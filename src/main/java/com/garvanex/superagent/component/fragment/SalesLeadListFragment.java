/*
 * Shows the submitted forms of one mission in a swipe-to-refresh list. The mission id, name and
 * state come from the arguments set in newInstance. While resumed, the fragment requests the list
 * by posting LoadFormListEvent on the EventBus and gets the result as LoadFormListDoneEvent. Each
 * result updates the totals line and is saved to Realm. The list is then rebuilt from every stored
 * form of the mission, newest first, which includes forms saved from earlier results.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garvanex.superagent.R;
import com.garvanex.superagent.component.adapter.FormListAdapter;
import com.garvanex.superagent.component.adapter.model.Form;
import com.garvanex.superagent.component.adapter.model.Mission;
import com.garvanex.superagent.dao.model.SubmittedFormDto;
import com.garvanex.superagent.dao.model.SubmittedFormRetrievalDto;
import com.garvanex.superagent.model.api.FormListingResponse;
import com.garvanex.superagent.model.event.LoadFormListDoneEvent;
import com.garvanex.superagent.model.event.LoadFormListEvent;
import com.garvanex.superagent.util.JsonUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SalesLeadListFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String MISSION_ID = "mid";
    public static final String MISSION_NAME = "name";
    public static final String MISSION_STATE = "state";
    private Realm realm;
    private Call<FormListingResponse> getListCall;
    private int mid;
    private String name;
    private int state;
    private RecyclerView recyclerViewForms;
    private TextView textViewResultDesc;
    private TextView textViewEmptyList;
    private SwipeRefreshLayout layoutSwipe;

    public static SalesLeadListFragment newInstance(int mid, String name, int state) {
        SalesLeadListFragment fragment = new SalesLeadListFragment();
        Bundle args = new Bundle();
        args.putInt(MISSION_ID, mid);
        args.putString(MISSION_NAME, name);
        args.putInt(MISSION_STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_lead_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments default to -1, an empty name and -1.
        mid = getArguments().getInt(MISSION_ID, -1);
        name = getArguments().getString(MISSION_NAME, "");
        state = getArguments().getInt(MISSION_STATE, -1);

        textViewResultDesc = (TextView) view.findViewById(R.id.salesleadlist_textview_resultdesc1);
        recyclerViewForms = (RecyclerView) view.findViewById(R.id.salesleadlist_list_form);
        layoutSwipe = (SwipeRefreshLayout) view.findViewById(R.id.saleslead_layout_swipe);
        layoutSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at once. The list changes only when the matching done
                // event arrives, and the flag asks for the list to be loaded from the API.
                layoutSwipe.setRefreshing(false);
                EventBus.getDefault().post(new LoadFormListEvent().setLoadFromApi(true));
            }
        });
        textViewEmptyList = (TextView) view.findViewById(R.id.salesleadlist_textview_emptylist);

        // Opened here and reopened in onStart only when onStop has closed it. onViewCreated runs
        // before onStart, so the first onStart finds this instance open.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so done events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
        // Sent without the API flag, unlike the swipe refresh.
        EventBus.getDefault().post(new LoadFormListEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        if (getListCall != null && getListCall.isExecuted() && !getListCall.isCanceled()) {
            getListCall.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        realm.close();
    }

    /**
     * Runs on the main thread, the thread on which the fragment's Realm instance was opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadFormListDoneEvent event) {
        final FormListingResponse response = event.getFormListResponse();

        String submissions = getResources().getQuantityString(R.plurals.saleslead_textview_submissions,
                response.getTotalForms(), response.getTotalForms());
        // The points total is cut to an int only to pick the plural form. The format argument
        // keeps the full value, so a total of 1.5 picks the form for 1 and still prints 1.5.
        String points = getResources().getQuantityString(R.plurals.saleslead_textview_points,
                response.getTotalPoints().intValue(), response.getTotalPoints());
        textViewResultDesc.setText(submissions + " " + points);

        // copyToRealmOrUpdate replaces any stored record with the same primary key instead of
        // adding a second one.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SubmittedFormRetrievalDto submittedFormRetrievalDto = new SubmittedFormRetrievalDto();
                submittedFormRetrievalDto.setMid(mid);
                submittedFormRetrievalDto.setRetrieveDate(response.getRetrieveDate());
                realm.copyToRealmOrUpdate(submittedFormRetrievalDto);
            }
        });

        // Each form is saved in its own transaction under the key mission id, dash, form id. For
        // mission 7 and form 42 the key is "7-42", so a form received again updates its stored
        // row. Stored forms missing from the response are kept.
        for (final FormListingResponse.Form form : response.getFormList()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(new SubmittedFormDto()
                            .setPk(mid + "-" + form.getFsid())
                            .setMid(mid).setName(name)
                            .setFsid(form.getFsid())
                            .setPoints(form.getPoints())
                            .setSubmittedDate(form.getSubmittedDate())
                            .setFormDetails(JsonUtil.toJson(form.getFormDetails())));
                }
            });
        }

        /**
         * Fetch from db sorted by submitted date descending
         */
        RealmResults<SubmittedFormDto> formEntryList = realm.where(SubmittedFormDto.class).equalTo("mid", mid).findAllSorted("submittedDate", Sort.DESCENDING);

        final List<Form> forms = new ArrayList<>();
        for (SubmittedFormDto entry : formEntryList) {
            // Form details are stored as a JSON string and parsed back here. A null result gives
            // the form no display values.
            List<FormListingResponse.FormDetail> formDetails = JsonUtil.fromJson(entry.getFormDetails(), new TypeToken<List<FormListingResponse.FormDetail>>() {
            });

            List<String> values = new ArrayList<>();
            if (formDetails != null) {
                for (FormListingResponse.FormDetail formDetail : formDetails) {
                    // The values of the listing fields map are field ids. Only details whose id is
                    // one of them are displayed, in the order of the stored details.
                    if (response.getListingFields().containsValue(formDetail.getFieldId())) {
                        values.add(formDetail.getFieldValue());
                    }
                }
            }

            forms.add(new Form()
                    .setMid(entry.getMid())
                    .setName(entry.getName())
                    .setFsid(entry.getFsid())
                    .setPoints(entry.getPoints())
                    .setSubmittedDate(entry.getSubmittedDate())
                    .setFormDetails(formDetails)
                    .setDisplayValues(values));
        }

        /**
         * Show the empty-list text only when the mission state is 2 and no forms were found
         */
        boolean isEmptyList = state == Mission.State.MISSED && forms.isEmpty();
        // In any other state an empty result shows the list view with no rows.
        textViewEmptyList.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        recyclerViewForms.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);

        // A new adapter is created for every done event, so each result replaces the whole list.
        recyclerViewForms.setAdapter(new FormListAdapter(forms));
    }

}
