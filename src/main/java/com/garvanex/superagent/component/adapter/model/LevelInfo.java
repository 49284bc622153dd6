/*
 * Groups level data for an expandable list from the expandablerecyclerview library. Each entry
 * carries a Type naming what kind of row it is and a text content, and its Statistic children are
 * what appear when it expands. addStatistic appends to a list created in the constructor, so
 * getChildList never returns null and keeps insertion order, and every entry starts collapsed.
 */
package com.garvanex.superagent.component.adapter.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class LevelInfo implements Parent<LevelInfo.Statistic> {

    private Type type;
    private String content;
    private List<Statistic> list;

    public LevelInfo(){
        list = new ArrayList<>();
    }

    public enum Type {
        HEADER,
        RANK,
        POSITION,
        STATISTIC,
        TOTAL_BADGE
    }

    public static class Statistic {
        private String title;
        /**
         * A primitive int, so a statistic whose value was never set reads 0.
         */
        private int value;

        public String getTitle() {
            return title;
        }

        public Statistic setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getValue() {
            return value;
        }

        public Statistic setValue(int value) {
            this.value = value;
            return this;
        }
    }

    public Type getType() {
        return type;
    }

    public LevelInfo setType(Type type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LevelInfo setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Appends without checks, so any Type, a HEADER included, can be given children, and the same
     * statistic can be added twice.
     */
    public LevelInfo addStatistic(Statistic statistic){
        list.add(statistic);
        return this;
    }

    @Override
    public List<Statistic> getChildList() {
        return list;
    }

    //Parent interface

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
