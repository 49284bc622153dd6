/*
 * Shows a three-tab mission screen (ongoing, missed and completed) and keeps the local mission
 * data in step with the server. Each tab button restyles all three tabs and swaps its own child
 * list into one shared container. loadMission asks the server for missions, with a 60-second
 * cooldown measured from the stored retrieval time. It writes profile figures to preferences,
 * hands missions to MissionDao.insertAsync and reports each outcome over the event bus. A load
 * runs as a forced, blocking first load in onStart while firstTime is set, on each timer tick
 * (started in onResume, stopped in onPause) and on each LoadMissionEvent, with the Realm instance
 * and the bus registration held from onStart to onStop.
 */
package com.garvanex.superagent.component.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvanex.superagent.R;
import com.garvanex.superagent.dao.MissionDao;
import com.garvanex.superagent.dao.model.MissionDto;
import com.garvanex.superagent.model.api.ApiRequest;
import com.garvanex.superagent.model.api.ListMissionResponse;
import com.garvanex.superagent.model.event.AuthInvalidatedEvent;
import com.garvanex.superagent.model.event.CheckVersionEvent;
import com.garvanex.superagent.model.event.LoadMissionDoneEvent;
import com.garvanex.superagent.model.event.LoadMissionEvent;
import com.garvanex.superagent.model.event.PointPositionUpdatedEvent;
import com.garvanex.superagent.model.event.UpdateDrawerEvent;
import com.garvanex.superagent.service.NetworkReportService;
import com.garvanex.superagent.service.RestService;
import com.garvanex.superagent.util.DialogUtil;
import com.garvanex.superagent.util.NetworkUtil;
import com.garvanex.superagent.util.SharedPreferencesUtil;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment itself is the click listener for its three tab buttons.
 */
public class MissionDirectiveFragment extends Fragment implements View.OnClickListener {


	/**
	 * Tab buttons; setButton restyles all three together so that exactly one looks active.
	 */
	private Button buttonMissionTab;
	private Button buttonMissedMissionTab;
	private Button buttonCompletedMissionTab;
	/**
	 * One child list per category, created in onViewCreated and reused on every tab switch, so
	 * going back to a tab shows the same instance.
	 */
	private MissionListFragment missionListFragment;
	private MissionListFragment missedMissionFragment;
	private MissionListFragment completedMissionFragment;

	/**
	 * Captured in onAttach; setButton and loadMission read colors and preferences and build
	 * dialogs from it, while some callbacks use getContext() instead.
	 */
	private Context context;
	/**
	 * Opened in onStart and closed in onStop; network reports and mission inserts made in the
	 * request callbacks go through it.
	 */
	private Realm realm;
	/**
	 * Holds the latest mission request; loadMission cancels a running one before replacing it, and
	 * onPause cancels it too.
	 */
	private Call<ListMissionResponse> call;
	private boolean loading = false;
	/**
	 * True until onStart has started the first forced load; it is saved under FIRST_TIME so that a
	 * fragment recreated from saved state does not repeat that load.
	 */
	private boolean firstTime = true;


	/**
	 * Bundle keys under which firstTime and selectedTab are saved and read back.
	 */
	private static final String FIRST_TIME = "first_time";
	private static final String SELECTED_TAB = "selected_tab";
	/**
	 * Index of the styled tab: 0 for ongoing, 1 for missed and 2 for completed; it is saved and
	 * later restored to restyle the buttons.
	 */
	private int selectedTab  = 0;


	/**** next refresh time ****/
	private long nextRefreshTime;
	/**
	 * Assigned in onViewCreated; onResume posts it and onPause removes it, so the timer only runs
	 * while the fragment is resumed.
	 */
	private Runnable refreshListRunnable;
	/**
	 * Created on the thread that runs onViewCreated, so the timer and the loads it starts run on
	 * that thread's looper.
	 */
	private Handler refreshListHandler;


	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container,
							 final Bundle savedInstanceState) {
		// Makes the first timer tick due one minute after the view is made. Example: a fragment
		// resumed 5 s after this line waits 55000 ms before its first tick.
		nextRefreshTime = System.currentTimeMillis() + 60 * 1000;
		if (savedInstanceState != null) {
			// Restores the flag so that a recreated fragment skips the forced first load.
			this.firstTime = savedInstanceState.getBoolean(FIRST_TIME);
		}
		return inflater.inflate(R.layout.fragment_mission_directive, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buttonMissionTab = (Button) view.findViewById(R.id.mission_button_mission);
		buttonMissedMissionTab = (Button) view.findViewById(R.id.mission_button_missedmission);
		buttonCompletedMissionTab = (Button) view.findViewById(R.id.mission_button_completedmission);
		buttonMissionTab.setOnClickListener(this);
		buttonMissedMissionTab.setOnClickListener(this);
		buttonCompletedMissionTab.setOnClickListener(this);
		// The category is passed to newInstance; this fragment only chooses which list sits in the
		// container.
		missionListFragment = MissionListFragment.newInstance(MissionListFragment.MissionCategory.ONGOING);
		missedMissionFragment = MissionListFragment.newInstance(MissionListFragment.MissionCategory.MISSED);
		completedMissionFragment = MissionListFragment.newInstance(MissionListFragment.MissionCategory.COMPLETED);

		refreshListHandler = new Handler();
		refreshListRunnable = new Runnable() {
			@Override
			public void run() {
				// Not a first load, no dialog, cooldown kept: a request is made only if the last
				// stored retrieval is at least 60 s old; otherwise nothing happens.
				loadMission(false, false, false);
				nextRefreshTime = System.currentTimeMillis() + 60 * 1000;
				// nextRefreshTime was just set a minute ahead, so this comes to about 60000 ms;
				// the 1000 ms floor matters only when the stored time has already passed.
				long waitTime = Math.max(nextRefreshTime - System.currentTimeMillis(), 1000);
				Log.d(MissionDirectiveFragment.class.getName(), "timer running in :[" + waitTime +"] millis");
				// Reschedules itself, so a single post from onResume keeps the timer going until
				// onPause removes it.
				refreshListHandler.postDelayed(this, waitTime);
			}
		};

		if (savedInstanceState != null) {
			// Restores only the tab styling; the child fragment in the container is not replaced
			// here.
			selectedTab = savedInstanceState.getInt(SELECTED_TAB,0);
			this.setButton(selectedTab);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are read back by onCreateView and onViewCreated when the fragment is
		// recreated.
		outState.putBoolean(FIRST_TIME,this.firstTime);
		outState.putInt(SELECTED_TAB,this.selectedTab);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so LoadMissionEvent is received only while
		// the fragment is started.
		EventBus.getDefault().register(this);
		// Opened before the first load, because that load's callbacks may write reports and
		// missions through it.
		realm = Realm.getDefaultInstance();
		if (this.firstTime) {
			// First load: shows the blocking dialog, bypasses the cooldown and places the ongoing
			// list once the load ends.
			loadMission(true, true, true);
			// Cleared as soon as the load starts, not when it ends, so later starts rely on the
			// timer and on events instead.
			this.firstTime = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Delay until the pending tick, never under one second. Example: a nextRefreshTime 20 s in
		// the past gives max(-20000, 1000) = 1000 ms.
		long waitTime = Math.max(nextRefreshTime - System.currentTimeMillis(), 1000);
		Log.d(MissionDirectiveFragment.class.getName(), "timer running in :[" + waitTime +"] millis");
		refreshListHandler.postDelayed(refreshListRunnable, waitTime);
	}


	@Override
	public void onPause() {
		super.onPause();
		// isExecuted is true once the call is enqueued, so only a started and not yet cancelled
		// call is cancelled; Retrofit then runs its onFailure.
		if (call != null && call.isExecuted() && !call.isCanceled()) {
			call.cancel();
		}
		// Stops the timer; onResume restarts it from nextRefreshTime.
		refreshListHandler.removeCallbacks(refreshListRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Closes the instance opened in onStart; the next onStart opens a new one.
		realm.close();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for setButton and loadMission, which read resources and preferences and build
		// dialogs from it.
		this.context = context;
	}

	/**
	 * External requests reload with a progress dialog, bypassing the cooldown when they ask to.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoadMissionEvent loadMissionEvent) {
		Log.d(getClass().getName(), "receive load mission event");
		// Never a first load, so this path does not place the list in the container.
		loadMission(false, true, loadMissionEvent.isIgnoreCooldown());
	}

	@Override
	public void onClick(View view) {
		// Each button restyles the tabs, records its index and puts its own list instance into the
		// shared container.
		if (view.getId()==R.id.mission_button_mission) {
			setButton(0);
			getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container,missionListFragment).commit();

		}
		else if (view.getId()==R.id.mission_button_missedmission) {
			setButton(1);
			getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container,missedMissionFragment).commit();

		}
		else if (view.getId()==R.id.mission_button_completedmission) {
			setButton(2);
			getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container,completedMissionFragment).commit();
		}

	}

	/**
	 * Indices 1 and 2 style the missed and completed tabs; any other value, 0 included, styles the
	 * ongoing tab, yet the value is stored as given.
	 */
	private void setButton(int tabIndex) {
		selectedTab = tabIndex;
		switch (tabIndex) {
			case 1:
				buttonMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonMissedMissionTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
				buttonCompletedMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				buttonMissedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_activetab_text));
				buttonCompletedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				break;
			case 2:
				buttonMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonMissedMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonCompletedMissionTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
				buttonMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				buttonMissedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				buttonCompletedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_activetab_text));
				break;
			default:
				buttonMissionTab.setBackgroundResource(R.drawable.selector_common_button_activetab);
				buttonMissedMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonCompletedMissionTab.setBackgroundResource(R.drawable.selector_common_button_inactivetab);
				buttonMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_activetab_text));
				buttonMissedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				buttonCompletedMissionTab.setTextColor(ContextCompat.getColor(context, R.color.color_black));
				break;

		}

	}

	/**
	 * firstTime places the ongoing list once the load ends, showLoading shows the progress dialog,
	 * and forced ignores the 60-second cooldown.
	 */
	private void loadMission(boolean firstTime, boolean showLoading, boolean forced) {
		if (loading) {
			return;
		}
		Log.i(getClass().getName(), "firstLoad:[" + firstTime +"], blocking:["+ showLoading +
				"], bypassCooldown:[" + forced + "]");
		// The guard flag is cleared again in the finally block as soon as the request is enqueued,
		// so it only blocks re-entry during this synchronous setup, not while a request is in
		// flight; a timer tick or reload that starts a second call cancels the earlier one, so the
		// field always holds the call that onPause cancels.
		loading = true;
		try {
			final boolean firstLoad = firstTime;
			final boolean blocking = showLoading;
			// Missing preferences fall back to -1 for the ids and to 0 for the retrieval date; the
			// callbacks read a date of 0 as never retrieved and offer a retry.
			final int uid = SharedPreferencesUtil.getIntProperty(context,
					SharedPreferencesUtil.Property.UID,
					-1);
			final String accessToken = SharedPreferencesUtil.getProperty(context,
					SharedPreferencesUtil.Property.ACCESS_TOKEN);

			final int playId = SharedPreferencesUtil.getIntProperty(context,
					SharedPreferencesUtil.Property.PLAY_ID,
					-1);
			final long missionRetrievedDate =
					SharedPreferencesUtil.getLongProperty(context,
							SharedPreferencesUtil.Property.MISSION_RETRIEVED_DATE,
							0);

			// Cooldown example: an unforced tick 30000 ms after the last retrieval gives 30000 <
			// 60000, so no request is made; a stored date of 0 always passes.
			final MaterialDialog progress;

			//min 60 seconds refresh time
			if (forced || (System.currentTimeMillis() - missionRetrievedDate >= 60000)) {
				// The dialog is built even for non-blocking loads, so every callback can dismiss
				// it without checking.
				progress = DialogUtil.dialog(context).progress(true, 0)
						.content(R.string.mission_dialog_initial_loading)
						.canceledOnTouchOutside(false).build();
				if (blocking) {
					progress.show();
				}
				// Only one request is kept: an earlier call that is still running is cancelled
				// before the field is replaced.
				if (call != null && call.isExecuted() && !call.isCanceled()) {
					call.cancel();
				}
				// The stored retrieval time is sent with the uid, access token and play id.
				call = RestService.getService().listMission(new ApiRequest()
						.addParam(ApiRequest.Param.UID, uid)
						.addParam(ApiRequest.Param.ACCESS_TOKEN, accessToken)
						.addParam(ApiRequest.Param.PLAY_ID, playId)
						.addParam(ApiRequest.Param.MISSION_RETRIEVED_DATE, missionRetrievedDate));
				// Taken before enqueue, so the measured duration covers queueing as well as the
				// round trip.
				final long networkStartTime = System.currentTimeMillis();
				call.enqueue(new Callback<ListMissionResponse>() {
					@Override
					public void onResponse(Call<ListMissionResponse> call, Response<ListMissionResponse> response) {
						long networkEndTime = System.currentTimeMillis();
						// NetworkReportService decides what counts as slow; the report goes into
						// the Realm opened in onStart.
						boolean slow = NetworkReportService.isSlow(networkStartTime, networkEndTime);
						if (slow) {
							long waitDuration = networkEndTime - networkStartTime;
							// report type 2: slow response
							NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime,
									waitDuration, "mission", NetworkReportService.ERROR_TYPE_SLOW,
									realm, getContext());
						}

						// Dismissed before any branch, so no outcome leaves the dialog open.
						progress.dismiss();

						// An HTTP 200 is split further by the code carried in the body.
						if (response.code() == 200) {
							switch(response.body().getCode()) {
								// Any body code other than 0 and 101 lands here; Java matches
								// cases by value, so placing default first changes nothing, and
								// the load is treated as failed.
								default:
									EventBus.getDefault().post(new LoadMissionDoneEvent());
									// Never retrieved before: ask whether to retry; otherwise the
									// stored data stays and only the saved minimum version is
									// checked again.
									if (missionRetrievedDate == 0) {

										DialogUtil.dialog(context)
												.title(R.string.mission_dialog_load_fail_title)
												.content(R.string.mission_dialog_load_fail_content)
												.positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
												loading = false;
												// Yes repeats the load as a forced, blocking first
												// load.
												loadMission(true, true, true);
											}
										}).negativeText(R.string.common_button_no).onNegative(new MaterialDialog.SingleButtonCallback() {
											@Override
											public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
												// No and cancel still show the ongoing list when
												// this was the first load.
												if (firstLoad) {
													getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
												}
											}
										}).cancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												if (firstLoad) {
													getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
												}
											}
										}).build().show();

									} else {
										// Reposts the minimum version stored by an earlier
										// success; -1 means none was stored.
										int savedVersion = SharedPreferencesUtil.getIntProperty(getContext(),
												SharedPreferencesUtil.Property.MIN_VERSION,
												-1);
										if (savedVersion != -1) {
											EventBus.getDefault().post(new CheckVersionEvent().setVersionCode(savedVersion));
										}
										if (firstLoad) {
											getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
										}
									}
									break;
								// authentication no longer valid
								case 101:
									// Only the auth event is posted: no LoadMissionDoneEvent and
									// no list placement, even on a first load.
									EventBus.getDefault().post(new AuthInvalidatedEvent());
									break;
								// success
								case 0:
									// Success: profile figures go to preferences and listeners are
									// told before any mission is stored.
									ListMissionResponse body = response.body();
									SharedPreferencesUtil.setProperty(context,
											SharedPreferencesUtil.Property.POINTS,
											response.body().getPoints());
									SharedPreferencesUtil.setProperty(context,
											SharedPreferencesUtil.Property.POSITION,
											response.body().getPosition());
									SharedPreferencesUtil.setProperty(context,
											SharedPreferencesUtil.Property.WORKSHOP_COUNT,
											response.body().getTotalWorkshops());
									SharedPreferencesUtil.setProperty(context,
											SharedPreferencesUtil.Property.LEVEL,
											response.body().getLevel());
									EventBus.getDefault().post(new PointPositionUpdatedEvent());
									EventBus.getDefault().post(new UpdateDrawerEvent().setWorkshopCount(response.body().getTotalWorkshops()));
									// abn is parsed as an int minimum version; a value that fails
									// to parse is logged and skipped, and the stored value stays
									// unchanged.
									if (response.body().getAbn() != null) {
										try {
											int minVersion = Integer.valueOf(body.getAbn());
											SharedPreferencesUtil.setProperty(getContext(),
													SharedPreferencesUtil.Property.MIN_VERSION,
													minVersion);
											EventBus.getDefault().post(new CheckVersionEvent().
													setVersionCode(Integer.valueOf(
															response.body().getAbn())));
										} catch(Exception ex) {
											Log.e(MissionDirectiveFragment.class.getName(), ex.getMessage(), ex);
										}
									}
									// Example: two new missions, a null missed list and one
									// completed mission give a three-item list in that order.
									final List<MissionDto> missionDtoList = consolidateMissions(body.getNewMission(), body.getMissedMission(), body.getCompletedMission());
									// Empty result: there is nothing to insert, so the retrieval
									// time is stamped at once.
									if (missionDtoList.size() == 0) {
										Log.i(MissionDirectiveFragment.class.getName(), "no missions to add to db, proceed");
										SharedPreferencesUtil.setProperty(context,
												SharedPreferencesUtil.Property.MISSION_RETRIEVED_DATE,
												System.currentTimeMillis());
										EventBus.getDefault().post(new LoadMissionDoneEvent());
										if (firstLoad) {
											getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
										}
									} else {
										// The retrieval time is stamped only after the insert
										// succeeds.
										MissionDao.insertAsync(realm, missionDtoList, new Realm.Transaction.OnSuccess() {
											@Override
											public void onSuccess() {
												SharedPreferencesUtil.setProperty(context,
														SharedPreferencesUtil.Property.MISSION_RETRIEVED_DATE,
														System.currentTimeMillis());
												EventBus.getDefault().post(new LoadMissionDoneEvent());
												if (firstLoad) {
													getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
												}
											}
										}, new Realm.Transaction.OnError() {
											@Override
											public void onError(Throwable error) {
												// On error the retrieval time stays as it was, so
												// the cooldown still counts from the previous
												// success and a date of 0 stays 0.
												EventBus.getDefault().post(new LoadMissionDoneEvent());
												if (firstLoad) {
													getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
												}
											}
										});
									}

									break;
							}


						} else {
							// A non-200 status ends the same way as an unknown body code.
							EventBus.getDefault().post(new LoadMissionDoneEvent());
							if (missionRetrievedDate == 0) {

								DialogUtil.dialog(getContext())
										.title(R.string.mission_dialog_load_fail_title)
										.content(R.string.mission_dialog_load_fail_content)
										.positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										loading = false;
										loadMission(true, true, true);
									}
								}).negativeText(R.string.common_button_no).onNegative(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										if (firstLoad) {
											getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
										}
									}
								}).cancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if (firstLoad) {
											getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
										}
									}
								}).build().show();
							} else {
								int savedVersion = SharedPreferencesUtil.getIntProperty(getContext(),
										SharedPreferencesUtil.Property.MIN_VERSION,
										-1);
								if (savedVersion != -1) {
									EventBus.getDefault().post(new CheckVersionEvent().setVersionCode(savedVersion));
								}
								if (firstLoad) {
									getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
								}

							}
						}
					}

					@Override
					public void onFailure(Call<ListMissionResponse> call, Throwable t) {

						// report type: 1 timeout, 3 unreachable, 4 no connection
						int type = -1;
						if (t instanceof SocketTimeoutException) {
							type = NetworkReportService.ERROR_TYPE_TIMEOUT;
						} else if (t instanceof ConnectException) {
							// A refused connection counts as no response when the device reports
							// an active connection, and as no connection otherwise.
							boolean connectionActive = NetworkUtil.isConnectionActive(getContext());
							if (connectionActive) {
								type = NetworkReportService.ERROR_TYPE_NO_RESPONSE;
							} else {
								type = NetworkReportService.ERROR_TYPE_NO_CONNECTION;
							}
						}

						if (type != -1) {
							long networkEndTime = System.currentTimeMillis();
							long waitDuration = networkEndTime - networkStartTime;
							NetworkReportService.saveNetworkReport(networkStartTime, networkEndTime,
									waitDuration, "mission", type, realm, getContext());
						}

						// In this callback, call names the parameter and not the field, so the
						// isCanceled check below reads the request that failed.
						progress.dismiss();
						// Posted on every failure, cancelled calls included.
						EventBus.getDefault().post(new LoadMissionDoneEvent());
						// A call cancelled by onPause or by a newer load offers no retry.
						if (missionRetrievedDate == 0 && !call.isCanceled()) {

							DialogUtil.dialog(getContext())
									.title(R.string.mission_dialog_load_fail_title)
									.content(R.string.mission_dialog_load_fail_content)
									.positiveText(R.string.common_button_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									loading = false;
									loadMission(true, true, true);
								}
							}).negativeText(R.string.common_button_no).onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									if (firstLoad) {
										getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
									}
								}
							}).cancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									if (firstLoad) {
										getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
									}
								}
							}).build().show();
						} else {
							// Reached when data was retrieved before or when the call was
							// cancelled.
							int savedVersion = SharedPreferencesUtil.getIntProperty(getContext(),
									SharedPreferencesUtil.Property.MIN_VERSION,
									-1);
							if (savedVersion != -1) {
								EventBus.getDefault().post(new CheckVersionEvent().setVersionCode(savedVersion));
							}
							if (firstLoad) {
								// Unlike commit, commitAllowingStateLoss does not throw once the
								// state has been saved, a case that a call cancelled in onPause
								// may reach.
								getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commitAllowingStateLoss();
							}

						}


					}
				});
			} else {
				// Cooldown not yet over: no request is made, but a first load still places the
				// list.
				if (firstLoad) {
					getChildFragmentManager().beginTransaction().replace(R.id.mission_layout_container, missionListFragment).commit();
				}
			}
		} finally {
			// Runs right after enqueue, before any callback.
			loading = false;
		}

	}

	/**
	 * Maps the three server lists into one DTO list in the order new, missed, completed; a null
	 * list adds nothing, so all-null input returns an empty list.
	 */
	private List<MissionDto> consolidateMissions(List<ListMissionResponse.Mission> newMissions,
												 List<ListMissionResponse.Mission> missedMissions,
												 List<ListMissionResponse.Mission> completedMissions) {
		List<MissionDto> missionDtoList = new ArrayList<>();
		if (newMissions != null) {
			for (ListMissionResponse.Mission mission : newMissions) {
				missionDtoList.add(new MissionDto()
						.setMid(mission.getMid())
						.setPlayId(mission.getPlayid())
						.setName(mission.getName())
						.setMissionType(mission.getMission_type())
						.setExpiredDate(mission.getExpired_date_millis())
						.setCompletedDate(mission.getCompleted_date_millis())
						.setValidityPeriod(mission.getValidity_period())
						.setIsTimeBased(mission.getIsTimeBased())
						.setGameId(mission.getGameId())
						.setPoints(mission.getPoints())
						.setState(mission.getState())
						.setPid(mission.getPid())
						.setRetryCount(mission.getRetry_count())
						.setIsArchived(mission.getIsArchived())
				);
			}
		}
		// Same field mapping as above; the DTO gets no extra field marking the list it came from.
		if (missedMissions != null) {
			for (ListMissionResponse.Mission mission : missedMissions) {
				missionDtoList.add(new MissionDto()
						.setMid(mission.getMid())
						.setPlayId(mission.getPlayid())
						.setName(mission.getName())
						.setMissionType(mission.getMission_type())
						.setExpiredDate(mission.getExpired_date_millis())
						.setCompletedDate(mission.getCompleted_date_millis())
						.setValidityPeriod(mission.getValidity_period())
						.setIsTimeBased(mission.getIsTimeBased())
						.setGameId(mission.getGameId())
						.setPoints(mission.getPoints())
						.setState(mission.getState())
						.setPid(mission.getPid())
						.setRetryCount(mission.getRetry_count())
						.setIsArchived(mission.getIsArchived())
				);
			}
		}
		if (completedMissions != null) {
			for (ListMissionResponse.Mission mission : completedMissions) {
				missionDtoList.add(new MissionDto()
						.setMid(mission.getMid())
						.setPlayId(mission.getPlayid())
						.setName(mission.getName())
						.setMissionType(mission.getMission_type())
						.setExpiredDate(mission.getExpired_date_millis())
						.setCompletedDate(mission.getCompleted_date_millis())
						.setValidityPeriod(mission.getValidity_period())
						.setIsTimeBased(mission.getIsTimeBased())
						.setGameId(mission.getGameId())
						.setPoints(mission.getPoints())
						.setState(mission.getState())
						.setPid(mission.getPid())
						.setRetryCount(mission.getRetry_count())
						.setIsArchived(mission.getIsArchived())
				);
			}
		}
		// An empty result makes loadMission skip the insert and stamp the retrieval time at once.
		return missionDtoList;
	}
}
