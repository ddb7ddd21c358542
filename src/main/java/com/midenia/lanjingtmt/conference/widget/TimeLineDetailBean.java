/*
 * Holds the response to a by-day query: an error number and the list of conferences on that day.
 * Each conference is a TimeLineDetail with title, start and end dates, address, contact and
 * description. TimeLineDetail is Serializable so one conference can travel in a Bundle to the
 * detail screen; TimeLineListAdapter shows the whole list.
 */
package com.midenia.lanjingtmt.conference.widget;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * act=get_data_by_day 的返回：某天举行的会议。
 */
public class TimeLineDetailBean {

    private int errno;

    /**
     * Stays null until setData is called.
     */
    private ArrayList<TimeLineDetail> data;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public ArrayList<TimeLineDetail> getData() {
        return data;
    }

    public void setData(ArrayList<TimeLineDetail> data) {
        this.data = data;
    }

    /**
     * 一条会议，日期均为 yyyy-MM-dd。作为 Serializable 传给详情页。
     */
    public static class TimeLineDetail implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * TimeLineListAdapter compares stime and etime as strings; equal values show as a single
         * day.
         */
        private String stime;
        private String etime;
        private String address;
        private String contact;
        private String detail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
