/*
 * Holds one poll option's display state: its text, whether it is checked and its vote count, set
 * through chained setters. checked and totalVote are primitives, so they start as false and 0,
 * while content stays null until set.
 */
package com.garvanex.superagent.component.adapter.model;

public class PollItem {

    private boolean checked;
    private String content;
    private int totalVote;

    public boolean isChecked() {
        return checked;
    }

    public PollItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PollItem setContent(String content) {
        this.content = content;
        return this;
    }

    public int getTotalVote() {
        return totalVote;
    }

    public PollItem setTotalVote(int totalVote) {
        this.totalVote = totalVote;
        return this;
    }
}
