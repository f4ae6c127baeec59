package com.cyvelio.android.events_pojos;

/**
 * Asks the shown profile to report this user; an empty detail means the reason is still to be
 * asked for.
 */
public class EventReportUser {

    private int user_id;
    private String report_detail;

    public EventReportUser(int userId, String reportDetail) {
        this.user_id = userId;
        this.report_detail = reportDetail;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getReport_detail() {
        return report_detail;
    }
}
