/*
 * Carries a click on a Mission: its list position, the mission itself and one of three actions.
 * position reads as 0 and action as null when unset, and a switch on an unset action throws
 * NullPointerException.
 */
package com.garvanex.superagent.model.event;

import com.garvanex.superagent.component.adapter.model.Mission;

public class MissionClickEvent {

    public enum Action {PROCEED, REMOVE, VIEW_INFO}

    private int position;
    private Mission mission;
    private Action action;

    public int getPosition() {
        return position;
    }

    public MissionClickEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public Mission getMission() {
        return mission;
    }

    public MissionClickEvent setMission(Mission mission) {
        this.mission = mission;
        return this;
    }

    public Action getAction() {
        return action;
    }

    public MissionClickEvent setAction(Action action) {
        this.action = action;
        return this;
    }
}
